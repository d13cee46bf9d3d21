package com.braletor.ads.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's ad config: the properties file ad_sdk_config.properties in its assets.
 */
public class AdSdkConfig {
    private static final String CONFIG_FILE = "ad_sdk_config.properties";
    private static Properties sConfig = new Properties();

    public static void init(Context context) {
        sConfig = load(context, CONFIG_FILE);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String get(String key) {
        return sConfig.getProperty(key);
    }

    /**
     * A file that can't be read gives no properties.
     */
    static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            Log.d("LogUtils", "AdSdkConfig--load " + fileName + " error : " + e);
        }
        return properties;
    }
}
