package com.braletor.ads.adapter;

import com.braletor.ads.JinkeAdType;

public abstract class NativeAdapter extends BaseAdapter {

    public NativeAdapter(String gridName) {
        super(JinkeAdType.NATIVE, gridName);
    }

    /**
     * Hides or shows again the native ad view that show put up.
     */
    public abstract void showNativeView(boolean isShow);
}
