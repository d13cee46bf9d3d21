package com.braletor.ads;

/**
 * How an adapter tells the game about its ads.
 */
public interface JinkeAdListener {
    void onAdLoaded(JinkeAdType adType, String adPositionId);

    void onAdFailed(JinkeAdType adType, String adPositionId, String message);

    void onAdShow(JinkeAdType adType, String adPositionId);

    void onAdClose(JinkeAdType adType, String adPositionId);

    void onAdReward(JinkeAdType adType, String adPositionId);
}
