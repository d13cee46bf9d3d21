package com.braletor.ads.adapter;

import android.app.Activity;

import com.braletor.ads.JinkeAdListener;
import com.braletor.ads.JinkeAdType;

/**
 * One ad unit of a channel, of one type, registered by its grid name. A channel implements the
 * plain fetch and show; the other forms hand on to them unless a channel overrides them.
 */
public abstract class BaseAdapter {
    private final JinkeAdType mAdType;
    private final String mGridName;
    protected JinkeAdListener mAdListener;
    protected Activity mActivity;

    public BaseAdapter(JinkeAdType adType, String gridName) {
        mAdType = adType;
        mGridName = gridName;
    }

    public JinkeAdType getAdType() {
        return mAdType;
    }

    public String getGridName() {
        return mGridName;
    }

    public void setAdListener(JinkeAdListener adListener) {
        mAdListener = adListener;
    }

    public void setUp(Activity activity) {
        mActivity = activity;
    }

    public abstract void fetch(String adPositionId);

    /**
     * w and h are the size the game asks for; by default the ad loads at the channel's size.
     */
    public void fetch(String adPositionId, int w, int h) {
        fetch(adPositionId);
    }

    public void fetch(String adPositionId, String adSubType) {
        fetch(adPositionId);
    }

    /**
     * Shows in the activity from setUp.
     */
    public abstract void show(String adPositionId);

    /**
     * The forms that take an activity show in it from now on.
     */
    public void show(Activity activity, int type, String adPositionId) {
        setUp(activity);
        show(adPositionId);
    }

    public void show(Activity activity, int px, int py, String adPositionId) {
        setUp(activity);
        show(adPositionId);
    }

    public void show(Activity activity, String adPositionId, String adSubType, String locationParams) {
        setUp(activity);
        show(adPositionId);
    }

    public abstract void recycle();
}
