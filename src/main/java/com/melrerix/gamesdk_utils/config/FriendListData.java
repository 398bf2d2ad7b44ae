/*
 * Holds one friend-list string in memory. exists() is true once set() stores a non-null value,
 * until remove() or set(null).
 */
package com.melrerix.gamesdk_utils.config;

public class FriendListData {

    private String m_friendListData;


    public FriendListData(int listType) {

    }

    private void save(String data) {

    }

    public boolean exists() {
        return m_friendListData!= null;
    }

    public String get() {
        return m_friendListData;
    }


    public void set(String data) {
        this.m_friendListData = data;
    }

    public void remove() {
        m_friendListData = null;
    }

}
