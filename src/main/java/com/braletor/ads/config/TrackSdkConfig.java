package com.braletor.ads.config;

import android.content.Context;

import java.util.Properties;

/**
 * The app's tracking settings: the properties file track_sdk_config.properties in its assets,
 * which may be missing.
 */
public class TrackSdkConfig {
    private static final String CONFIG_FILE = "track_sdk_config.properties";
    private static final TrackSdkConfig sInstance = new TrackSdkConfig();
    private Properties mConfig = new Properties();

    public static TrackSdkConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mConfig = AdSdkConfig.load(context, CONFIG_FILE);
    }
}
