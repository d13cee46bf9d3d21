package com.braletor.ads.provider;

import android.app.Application;

/**
 * A channel's start-up, loaded by AdStarUp as lib_ad_reflex_class_name + "Init".
 */
public abstract class BaseProviderInit {
    public abstract void init(Application app);
}
