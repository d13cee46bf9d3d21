package com.braletor.ads.adapter;

import com.braletor.ads.JinkeAdType;

public abstract class BannerAdapter extends BaseAdapter {

    public BannerAdapter(String gridName) {
        super(JinkeAdType.BANNER, gridName);
    }

    /**
     * Hides or shows again the banner that show put up.
     */
    public abstract void showBanner(boolean isShow);
}
