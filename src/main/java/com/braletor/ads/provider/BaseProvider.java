package com.braletor.ads.provider;

import android.content.Context;

import com.braletor.ads.adapter.BaseAdapter;

import java.util.Set;

/**
 * A channel's ad provider, loaded by the config's lib_ad_reflex_class_name. AdManager says which
 * ad types it wants, then takes the adapters that register makes.
 */
public abstract class BaseProvider {
    protected boolean mBanner;
    protected boolean mInter;
    protected boolean mReward;
    protected boolean mNative;

    public void setAdType(boolean banner, boolean inter, boolean reward, boolean nativeAd) {
        mBanner = banner;
        mInter = inter;
        mReward = reward;
        mNative = nativeAd;
    }

    /**
     * Returns one adapter for each unit of the wanted types.
     */
    public abstract Set<BaseAdapter> register(Context context);
}
