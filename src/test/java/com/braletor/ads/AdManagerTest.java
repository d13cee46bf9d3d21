package com.braletor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.channel.ad.provider.StandInInit;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Listener events in call order, one string per callback.
     */
    private final List<String> events = new ArrayList<>();
    private final JinkeAdListener recorder = new JinkeAdListener() {
        public void onAdLoaded(JinkeAdType adType, String adPositionId) { events.add(adType + " loaded " + adPositionId); }
        // Drops the message, so the assertions don't depend on the channel's wording.
        public void onAdFailed(JinkeAdType adType, String adPositionId, String message) { events.add(adType + " failed " + adPositionId); }
        public void onAdShow(JinkeAdType adType, String adPositionId) { events.add(adType + " shown " + adPositionId); }
        public void onAdClose(JinkeAdType adType, String adPositionId) { events.add(adType + " closed " + adPositionId); }
        public void onAdReward(JinkeAdType adType, String adPositionId) { events.add(adType + " rewarded " + adPositionId); }
    };
    private Application app;
    private Activity activity;
    private HttpServer server;
    /**
     * Written on the HttpHandler thread and read after await returns; countDown happens-before the
     * return of await, so the write is visible.
     */
    private String loadResult;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdIdProvider is a process-wide singleton, so maps from an earlier test would otherwise
        // remain.
        AdIdProvider.getInstance().clear();
        AdSdkConfig.init(app);
        // The port is taken from the same ad_server_url that HttpHandler requests. The data file
        // path is relative, so the tests must run from the project root.
        server = StandInAdServer.start(new URL(AdSdkConfig.get("ad_server_url")).getPort(),
                Paths.get("stubs/adserver/ad_positions.txt"));
    }

    @After
    public void tearDown() {
        // A delay of 0 frees the port at once, so the next setUp can bind it again.
        server.stop(0);
    }

    /** Builds the manager anew as an app does and waits until the server's answer is in. */
    private AdManager create(String serverId) throws Exception {
        // Clears the static sAdManager field so that this getInstance builds a new manager and
        // starts a new load.
        forgetManager();
        final CountDownLatch done = new CountDownLatch(1);
        AdManager manager = AdManager.getInstance(app, serverId, 1001, 1, new AdConfigLoadListener() {
            public void onSuccess() { loadResult = "success"; done.countDown(); }
            public void onFailed(String message) { loadResult = "failed"; done.countDown(); }
        });
        // await returns false after a 10-second timeout, which fails the test here instead of
        // leaving loadResult unset.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return manager;
    }

    private static void forgetManager() throws Exception {
        // getDeclaredField throws NoSuchFieldException if AdManager has no field of this name.
        Field instance = AdManager.class.getDeclaredField("sAdManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private AdManager ready() throws Exception {
        AdManager manager = create("s1");
        // The listener is set before the adapters receive the activity; the show tests rely on
        // both steps.
        manager.setAdListener(recorder);
        manager.setUpAdProviders(activity);
        return manager;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            // Matches on contains, so a fragment of the message is enough.
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startUpRunsTheConfiguredChannelInit() {
        AdStarUp.initApplicatcion(app);
        assertTrue(AdStarUp.baseProviderInit instanceof StandInInit);
        assertTrue(logged("stand-in ad network started, app id : standin-app, key : standin-key"));
    }

    @Test
    public void withoutAProviderNameInitIsSkippedAndNoAdapterRegisters() throws Exception {
        // The system's assets hold no ad_sdk_config.properties, so this application has no ad
        // config.
        Application noConfig = new Application() {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // Cleared first, so the assertNull below shows that this call set nothing, rather than a
        // value left over from an earlier test.
        AdStarUp.baseProviderInit = null;
        AdStarUp.initApplicatcion(noConfig);
        assertNull(AdStarUp.baseProviderInit);
        // A class name that can't be loaded gives null.
        assertNull(AdStarUp.createProviderInit(AdStarUp.COMMON + "MissingInit"));

        // Built directly, with no load and no adapters, so fetch, show and recycle must run
        // without any listener events.
        AdManager manager = new AdManager(noConfig);
        manager.setAdListener(recorder);
        manager.fetchBanner("0", "unit");
        manager.showReward("0");
        manager.recycle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void getInstanceLoadsThePositionMapsAndRegistersAdapters() throws Exception {
        AdManager manager = create("s1");
        assertEquals("success", loadResult);
        // Type codes: "2" is banner, "3" is inter and "1" is reward.
        assertEquals("standin-banner-level", AdIdProvider.getInstance().query("2").get("level_end"));
        assertEquals("standin-inter-home", AdIdProvider.getInstance().query("3").get("0"));
        assertEquals(Arrays.asList("double_coins", "revive"), new ArrayList<>(AdIdProvider.getInstance().query("1").keySet()));
        manager.setAdListener(recorder);
        manager.fetchInter("0");
        assertEquals(Arrays.asList("INTER loaded 0"), events);
    }

    @Test
    public void aServerThatFailsOrCannotBeReachedLeavesNoIds() throws Exception {
        // An unknown server gets a 404 and so onFailed; after server.stop the connection is
        // refused, giving an IOException. Neither case stores any IDs.
        create("unknown-server");
        assertEquals("failed", loadResult);
        assertTrue(AdIdProvider.getInstance().query("2").isEmpty());

        server.stop(0);
        create("s1");
        assertEquals("failed", loadResult);
        assertTrue(AdIdProvider.getInstance().query("2").isEmpty());
    }

    @Test
    public void deprecatedGetInstanceReadsTheConfigAndFetchesOnlyOpenTypes() throws Exception {
        forgetManager();
        AdManager manager = AdManager.getInstance(app);
        assertEquals("standin-app", Constant.CHANNEL_AD_APP_ID);
        assertEquals("standin-key", Constant.CHANNEL_AD_KEY_ID);
        manager.setAdListener(recorder);
        manager.fetchBanner();
        manager.fetchInter();
        manager.fetchReward();
        // Banner and inter load at "0" and reward gives no event; the banner unit ID comes from
        // the config.
        assertEquals(Arrays.asList("BANNER loaded 0", "INTER loaded 0"), events);
        assertEquals("standin-banner-config", Constant.CHANNEL_AD_BANNER_ID);
    }

    @Test
    public void theListenerHearsEveryAdapterFetchByUnitId() throws Exception {
        AdManager manager = create("s1");
        manager.setAdListener(recorder);
        // The unit ID argument overwrites the Constant field for its type, so after the two banner
        // fetches Constant holds b2.
        manager.fetchBanner("0", "b1");
        manager.fetchBanner("1", "b2", 320, 50);
        manager.fetchInter("2", "i1");
        manager.fetchReward("3", "r1");
        manager.fetchNativeAd("4", "n1", "feed");
        assertEquals(Arrays.asList("BANNER loaded 0", "BANNER loaded 1", "INTER loaded 2", "REWARD loaded 3",
                "NATIVE loaded 4"), events);
        assertEquals(Arrays.asList("b2", "i1", "r1", "n1"), Arrays.asList(Constant.CHANNEL_AD_BANNER_ID,
                Constant.CHANNEL_AD_INTER_ID, Constant.CHANNEL_AD_REWARD_ID, Constant.CHANNEL_AD_NATIVE_ID));
    }

    @Test
    public void adaptersShowInTheActivityFromSetUp() throws Exception {
        AdManager manager = create("s1");
        manager.setAdListener(recorder);
        manager.fetchInter("0");
        // Before setUpAdProviders the adapter has no activity, so this show fails and gives "INTER
        // failed 0"; the same show after it is shown and then closed.
        manager.showInter("0");
        manager.setUpAdProviders(activity);
        manager.showInter("0");
        assertEquals(Arrays.asList("INTER loaded 0", "INTER failed 0", "INTER shown 0", "INTER closed 0"), events);
    }

    @Test
    public void isOpeningAdAsksTheBannerInterAndRewardMaps() throws Exception {
        AdManager manager = create("s1");
        // level_end is in the banner map and revive in the reward map; shop is in no map.
        assertTrue(manager.isOpeningAd("level_end"));
        assertTrue(manager.isOpeningAd("revive"));
        assertFalse(manager.isOpeningAd("shop"));
    }

    @Test
    public void fetchByPositionLoadsTheServersUnitId() throws Exception {
        AdManager manager = ready();
        manager.fetchBanner("level_end");
        assertEquals("standin-banner-level", Constant.CHANNEL_AD_BANNER_ID);
        manager.fetchInter("level_end");
        assertEquals("standin-inter-level", Constant.CHANNEL_AD_INTER_ID);
        manager.fetchReward("revive");
        assertEquals("standin-reward-revive", Constant.CHANNEL_AD_REWARD_ID);
        // shop gives no event for banner or reward, while tom loads and leaves the reward unit at
        // standin-reward-coins.
        manager.fetchBanner("shop");
        manager.fetchReward("shop");
        manager.fetchReward("tom");
        assertEquals("standin-reward-coins", Constant.CHANNEL_AD_REWARD_ID);
        assertEquals(Arrays.asList("BANNER loaded level_end", "INTER loaded level_end", "REWARD loaded revive",
                "REWARD loaded tom"), events);
    }

    @Test
    public void showTellsShownAndClosedAndARewardRewarded() throws Exception {
        AdManager manager = ready();
        manager.fetchBanner("0");
        manager.fetchInter("0");
        manager.fetchReward("revive");
        manager.fetchNativeAd("0", "n1", "feed");
        events.clear();
        manager.showBanner(activity, 1, "0");
        manager.showBanner(activity, 0, 100, "0");
        manager.showInter("0");
        manager.showReward("revive");
        manager.showNativeAd(activity, "0", "feed", "{}");
        assertEquals(Arrays.asList("BANNER shown 0", "BANNER closed 0", "BANNER shown 0", "BANNER closed 0",
                "INTER shown 0", "INTER closed 0", "REWARD shown revive", "REWARD rewarded revive",
                "REWARD closed revive", "NATIVE shown 0", "NATIVE closed 0"), events);

        events.clear();
        manager.showBanner(activity, 1);
        manager.showBanner(activity, 0, 100);
        manager.showInter();
        manager.showReward();
        // The forms without a position act on "0"; the reward fails there because it was fetched
        // only at revive.
        assertEquals(Arrays.asList("BANNER shown 0", "BANNER closed 0", "BANNER shown 0", "BANNER closed 0",
                "INTER shown 0", "INTER closed 0", "REWARD failed 0"), events);
    }

    @Test
    public void bannerAndNativeVisibilityReachTheirAdapters() throws Exception {
        AdManager manager = ready();
        // The form without a position still reaches the banner adapter's visibility log.
        manager.isShowBannerAd(false);
        assertTrue(logged("StandIn--BANNER visible : false"));
        manager.isShowBannerAd("0", true);
        assertTrue(logged("StandIn--BANNER visible : true"));
        manager.isShowNativeAd(false, "0");
        assertTrue(logged("StandIn--NATIVE visible : false"));
    }

    @Test
    public void recycleForgetsLoadedAdsAndClearsTheIds() throws Exception {
        AdManager manager = ready();
        manager.fetchInter("0");
        manager.recycle();
        // The loaded ad was forgotten by recycle, so this show fails; isOpeningAd is false because
        // the IDs were cleared.
        manager.showInter("0");
        assertEquals(Arrays.asList("INTER loaded 0", "INTER failed 0"), events);
        assertFalse(manager.isOpeningAd("0"));

        // Recycling a manager that never loaded anything must not throw.
        new AdManager(app).recycle();
    }
}
