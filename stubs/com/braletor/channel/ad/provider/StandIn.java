/*
 * Stand-in for an ad channel module that wraps an ad network, not a real network. Its adapters
 * "load" the unit ID that Constant holds for their type and tell the listener what a network
 * would: loaded or failed, then shown, rewarded and closed. They put up no views, only logs.
 */
package com.braletor.channel.ad.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.JinkeAdListener;
import com.braletor.ads.JinkeAdType;
import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.adapter.NativeAdapter;
import com.braletor.ads.provider.BaseProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandIn extends BaseProvider {

    @Override
    public Set<BaseAdapter> register(Context context) {
        Set<BaseAdapter> adapters = new HashSet<>();
        if (mBanner) {
            adapters.add(new Banner());
        }
        if (mInter) {
            adapters.add(new FullScreen(JinkeAdType.INTER, "standin_inter"));
        }
        if (mReward) {
            adapters.add(new FullScreen(JinkeAdType.REWARD, "standin_reward"));
        }
        if (mNative) {
            adapters.add(new Native());
        }
        return adapters;
    }

    /**
     * What one ad unit has loaded: position ID to the unit ID it loaded there.
     */
    static class Unit {
        private final Map<String, String> mLoaded = new HashMap<>();

        void fetch(JinkeAdType adType, String adPositionId, JinkeAdListener listener) {
            String unitId = unitId(adType);
            Log.d("LogUtils", "StandIn--fetch " + adType + " position " + adPositionId + " unit : " + unitId);
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) {
                    listener.onAdFailed(adType, adPositionId, "no unit ID");
                }
                return;
            }
            mLoaded.put(adPositionId, unitId);
            if (listener != null) {
                listener.onAdLoaded(adType, adPositionId);
            }
        }

        void show(JinkeAdType adType, String adPositionId, Activity activity, JinkeAdListener listener) {
            String error = activity == null ? "no activity" : mLoaded.containsKey(adPositionId) ? null : "not loaded";
            Log.d("LogUtils", "StandIn--show " + adType + " position " + adPositionId + " : "
                    + (error == null ? mLoaded.get(adPositionId) : error));
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailed(adType, adPositionId, error);
                return;
            }
            listener.onAdShow(adType, adPositionId);
            if (adType == JinkeAdType.REWARD) {
                listener.onAdReward(adType, adPositionId);
            }
            listener.onAdClose(adType, adPositionId);
        }

        void setVisible(JinkeAdType adType, boolean isShow) {
            Log.d("LogUtils", "StandIn--" + adType + " visible : " + isShow);
        }

        void recycle() {
            mLoaded.clear();
        }

        private static String unitId(JinkeAdType adType) {
            switch (adType) {
                case BANNER:
                    return Constant.CHANNEL_AD_BANNER_ID;
                case INTER:
                    return Constant.CHANNEL_AD_INTER_ID;
                case REWARD:
                    return Constant.CHANNEL_AD_REWARD_ID;
                default:
                    return Constant.CHANNEL_AD_NATIVE_ID;
            }
        }
    }

    static class FullScreen extends BaseAdapter {
        private final Unit mUnit = new Unit();

        FullScreen(JinkeAdType adType, String gridName) {
            super(adType, gridName);
        }

        @Override
        public void fetch(String adPositionId) {
            mUnit.fetch(getAdType(), adPositionId, mAdListener);
        }

        @Override
        public void show(String adPositionId) {
            mUnit.show(getAdType(), adPositionId, mActivity, mAdListener);
        }

        @Override
        public void recycle() {
            mUnit.recycle();
        }
    }

    static class Banner extends BannerAdapter {
        private final Unit mUnit = new Unit();

        Banner() {
            super("standin_banner");
        }

        @Override
        public void fetch(String adPositionId) {
            mUnit.fetch(getAdType(), adPositionId, mAdListener);
        }

        @Override
        public void show(String adPositionId) {
            mUnit.show(getAdType(), adPositionId, mActivity, mAdListener);
        }

        @Override
        public void showBanner(boolean isShow) {
            mUnit.setVisible(getAdType(), isShow);
        }

        @Override
        public void recycle() {
            mUnit.recycle();
        }
    }

    static class Native extends NativeAdapter {
        private final Unit mUnit = new Unit();

        Native() {
            super("standin_native");
        }

        @Override
        public void fetch(String adPositionId) {
            mUnit.fetch(getAdType(), adPositionId, mAdListener);
        }

        @Override
        public void show(String adPositionId) {
            mUnit.show(getAdType(), adPositionId, mActivity, mAdListener);
        }

        @Override
        public void showNativeView(boolean isShow) {
            mUnit.setVisible(getAdType(), isShow);
        }

        @Override
        public void recycle() {
            mUnit.recycle();
        }
    }
}
