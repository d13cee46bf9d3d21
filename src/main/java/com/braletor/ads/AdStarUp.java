/*
 * Runs the ad channel's one-time application setup: it reads a class name from the ad config,
 * loads that class by reflection from a fixed package and calls its init with the Application.
 */
package com.braletor.ads;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.BaseProviderInit;

public class AdStarUp {
    public static final String COMMON = "com.braletor.channel.ad.provider.";
    /**
     * Holds the loaded initializer, or null when the name is empty or loading failed.
     */
    public static BaseProviderInit baseProviderInit;
    public static Boolean isInit = false;

    public static void initApplicatcion(Application app) {
        Log.d("LogUtils", "AdStarUp--createCommonInit");
        //获取配置文件信息
        AdSdkConfig.init(app);
        String sReflexClassName = AdSdkConfig.get("lib_ad_reflex_class_name");
        // An empty or null name only logs, and no initializer is created.
        if (!TextUtils.isEmpty(sReflexClassName)) {
            // The name is trimmed and gets "Init" appended. For example, "X" loads
            // com.braletor.channel.ad.provider.XInit.
            String classStr = COMMON + sReflexClassName.trim() + "Init";
            baseProviderInit = createProviderInit(classStr);
            if (baseProviderInit != null) {
                baseProviderInit.init(app);
            }
        } else {
            Log.d("LogUtils", "AdStarUp--initPurchase--sReflexClassName is null");
        }
    }

    /**
     * Returns null instead of throwing on any failure, such as a missing class, no public
     * no-argument constructor or the wrong type; the log shows e.getCause(), which can be null.
     */
    public static BaseProviderInit createProviderInit(String classStr) {
        BaseProviderInit baseProvider = null;
        try {
            Class<?> clazz = Class.forName(classStr);
            baseProvider = (BaseProviderInit) clazz.newInstance();
        } catch (Exception e) {
            Log.d("LogUtils", "BaseProviderInit--createProviderInit error : " + e.getCause());
            e.printStackTrace();
        }
        return baseProvider;
    }
}
