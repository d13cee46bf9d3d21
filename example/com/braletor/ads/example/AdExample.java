/*
 * Drives the ad library the way a game would, with Robolectric standing in for Android, and prints
 * what happens. It runs the channel start-up and creates the manager for server "s1", app 1001 and
 * platform 1, then waits for the position maps. Next it sets a printing listener and hands the
 * adapters an activity. It then fetches and shows each ad type at named positions, toggles banner
 * and native visibility, and finally recycles.
 */
package com.braletor.ads.example;

import android.app.Activity;
import android.app.Application;

import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.AdManager;
import com.braletor.ads.AdStarUp;
import com.braletor.ads.JinkeAdListener;
import com.braletor.ads.JinkeAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What a game app does with the ad library, with Robolectric as Android's host. Start the
 * stand-in ad server first, then: mvn -q test -Dtest=AdExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws InterruptedException {
        // Sends android.util.Log output, including the library's "LogUtils" lines, to standard
        // output so the run can be followed in the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Runs the channel start-up on the application ahead of creating the manager;
        // AdManagerTest expects this to install StandInInit.
        AdStarUp.initApplicatcion(app);

        // Robolectric builds the Activity and moves it through its lifecycle to a resumed state;
        // the adapters show their ads in it later.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A count of one, and both callbacks count it down, so the wait below ends on success and
        // on failure alike.
        final CountDownLatch configLoaded = new CountDownLatch(1);
        // The server, app and platform IDs select which position maps the ad server returns.
        AdManager adManager = AdManager.getInstance(activity, "s1", 1001, 1, new AdConfigLoadListener() {
            public void onSuccess() {
                System.out.println("ad config: loaded");
                configLoaded.countDown();
            }

            public void onFailed(String message) {
                System.out.println("ad config: failed, " + message);
                configLoaded.countDown();
            }
        });
        // Waits at most 10 seconds and ignores the returned boolean, so on a timeout the run goes
        // on with whatever maps have arrived, possibly none.
        configLoaded.await(10, TimeUnit.SECONDS);

        adManager.setAdListener(new JinkeAdListener() {
            public void onAdLoaded(JinkeAdType adType, String adPositionId) {
                System.out.println("listener: " + adType + " loaded at " + adPositionId);
            }

            public void onAdFailed(JinkeAdType adType, String adPositionId, String message) {
                System.out.println("listener: " + adType + " failed at " + adPositionId + ", " + message);
            }

            public void onAdShow(JinkeAdType adType, String adPositionId) {
                System.out.println("listener: " + adType + " shown at " + adPositionId);
            }

            public void onAdClose(JinkeAdType adType, String adPositionId) {
                System.out.println("listener: " + adType + " closed at " + adPositionId);
            }

            public void onAdReward(JinkeAdType adType, String adPositionId) {
                System.out.println("listener: " + adType + " rewarded at " + adPositionId);
            }
        });
        adManager.setUpAdProviders(activity);

        // With the s1 data, AdManagerTest expects true for level_end and false for shop.
        System.out.println("isOpeningAd(level_end): " + adManager.isOpeningAd("level_end"));
        System.out.println("isOpeningAd(shop): " + adManager.isOpeningAd("shop"));
        adManager.fetchBanner("level_end");
        adManager.showBanner(activity, 1, "level_end");
        // Position 0, 100 form of showBanner; the call above uses a type number instead.
        adManager.showBanner(activity, 0, 100, "level_end");
        adManager.fetchInter("level_end");
        adManager.showInter("level_end");
        adManager.fetchReward("revive");
        adManager.showReward("revive");
        // Here "standin-native-feed" is a unit ID and "feed" a sub type; AdManagerTest shows that
        // the unit ID ends up in Constant.CHANNEL_AD_NATIVE_ID.
        adManager.fetchNativeAd("level_end", "standin-native-feed", "feed");
        // The last argument is location JSON, passed as a string.
        adManager.showNativeAd(activity, "level_end", "feed", "{\"x\":0,\"y\":0}");
        // The argument order differs from isShowNativeAd below: this call takes the position
        // first, that one takes the flag first.
        adManager.isShowBannerAd("level_end", false);
        adManager.isShowBannerAd("level_end", true);
        adManager.isShowNativeAd(false, "level_end");
        adManager.isShowNativeAd(true, "level_end");
        adManager.recycle();
        // AdManagerTest expects false here, because recycle clears the position IDs.
        System.out.println("after recycle, isOpeningAd(level_end): " + adManager.isOpeningAd("level_end"));
    }
}
