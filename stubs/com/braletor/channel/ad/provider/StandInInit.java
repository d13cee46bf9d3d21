/*
 * Stand-in for an ad channel module's start-up, not a real ad network: it starts nothing and only
 * logs the platform app ID and key that a network would start with.
 */
package com.braletor.channel.ad.provider;

import android.app.Application;
import android.util.Log;

import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.BaseProviderInit;

public class StandInInit extends BaseProviderInit {

    @Override
    public void init(Application app) {
        Log.d("LogUtils", "StandInInit--stand-in ad network started, app id : "
                + AdSdkConfig.get("platform_ad_app_id") + ", key : " + AdSdkConfig.get("platform_ad_key_id"));
    }
}
