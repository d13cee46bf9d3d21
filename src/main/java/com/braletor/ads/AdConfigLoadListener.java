package com.braletor.ads;

/**
 * Told whether the ad server's position-to-ID maps arrived. Called on HttpHandler's worker thread.
 */
public interface AdConfigLoadListener {
    void onSuccess();

    void onFailed(String message);
}
