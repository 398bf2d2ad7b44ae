/*
 * Declares friend-list fetch and refresh operations with no arguments or results.
 */
package com.melrerix.gamesdk_utils.interfaces;

public interface SociaInterface {
    void getFriendList();
    void refreshFriendList();
}
