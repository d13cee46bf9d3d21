package com.braletor.ads;

/**
 * IDs that AdManager writes and adapters read: the platform app and key, and the ad unit ID that
 * the next fetch of each type loads.
 */
public class Constant {
    public static String CHANNEL_AD_APP_ID;
    public static String CHANNEL_AD_KEY_ID;
    public static String CHANNEL_AD_BANNER_ID;
    public static String CHANNEL_AD_INTER_ID;
    public static String CHANNEL_AD_REWARD_ID;
    public static String CHANNEL_AD_NATIVE_ID;
}
