/*
 * Holds the manifest meta-data key that getPfID reads to find the app's channel type.
 */
package com.alrivia.newinstall;

public class ConstantConfig {
    public static final String CHANNEL_TYPE_KEY ="CHANNEL_TYPE";
}
