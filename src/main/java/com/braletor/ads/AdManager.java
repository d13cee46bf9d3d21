/*
 * Routes ad requests from game code to ad adapters that are loaded by reflection, grouped by ad
 * type and keyed by grid name. A constructor reads settings from AdSdkConfig, fills the four
 * per-type maps through registerAdProviders and gets the id store from AdIdProvider; the newer
 * constructor also starts an ad-id request through HttpHandler. setAdListener and setUpAdProviders
 * hand a listener and an Activity to every registered adapter. Each fetch writes the chosen ad id
 * into a static Constant field and then calls every adapter of that type, so those Constant fields
 * are shared state between calls.
 */
package com.braletor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.adapter.BannerAdapter;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.adapter.NativeAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.ads.provider.Provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdManager {

    private Context mContext;
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance never hands
     * another thread a reference before the constructor's writes are visible.
     */
    private static volatile AdManager sAdManager;
    private BaseProvider provider;
    private static final String DEFAULT_AD_POSITION_ID = "0";

    /**
     * Maps ad type to a map of grid name to adapter. initRegister puts all four types, so get
     * never returns null for them; if the reflection load fails, all four maps stay empty and
     * every fetch or show does nothing.
     */
    private Map<JinkeAdType, Map<String, BaseAdapter>> providerRegister = new HashMap<>();
    /**
     * Switches for the deprecated no-position fetch methods; only the deprecated constructor sets
     * them, so with the other constructor they stay false.
     */
    private boolean mOpenBannerAd = false;
    private boolean mOpenInterAd = false;
    private boolean mOpenRewardAd = false;
    /**
     * Id store queried by type code; each query returns a map from ad position id to ad id.
     */
    private Provider<Map> mMapProvider;
    private int appId = -1;
    private int platformId = -1;

    /**
     * A config switch equal to this value turns the matching ad type on; any other value, or a
     * missing key (equals(null) is false), leaves it off.
     */
    private final static String OPEN_TYPE_AD = "0";


    @Deprecated
    public static AdManager getInstance(Context context) {
        // First call wins: once an instance exists, later calls return it and ignore their
        // arguments, including those passed to the other getInstance overload.
        if (sAdManager == null) {
            synchronized (AdManager.class) {
                if (sAdManager == null) {
                    sAdManager = new AdManager(context);
                }
            }
        }
        return sAdManager;
    }

    public static AdManager getInstance(Context context, String serverId, int appId, int platformId, AdConfigLoadListener adConfigLoadListener) {
        if (sAdManager == null) {
            synchronized (AdManager.class) {
                if (sAdManager == null) {
                    // Only this path stores serverId, appId and platformId and starts the ad-id
                    // request.
                    sAdManager = new AdManager(context, serverId, appId, platformId, adConfigLoadListener);
                }
            }
        }
        return sAdManager;
    }

    @Deprecated
    public AdManager(Context context) {
        mContext = context;
        //获取配置文件信息
        AdSdkConfig.init(context);
        // Ids come straight from the config here; the position-based fetch methods overwrite these
        // Constant fields later.
        Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get("platform_ad_app_id");
        Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get("platform_ad_key_id");
        Constant.CHANNEL_AD_BANNER_ID = AdSdkConfig.get("platform_ad_banner_id");
        Constant.CHANNEL_AD_INTER_ID = AdSdkConfig.get("platform_ad_inter_id");
        Constant.CHANNEL_AD_REWARD_ID = AdSdkConfig.get("platform_ad_reward_id");
        // For example, open_banner_ad set to "0" makes fetchBanner() fetch position "0"; "1" or a
        // missing key makes it a no-op.
        mOpenBannerAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_banner_ad"));
        mOpenInterAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_inter_ad"));
        mOpenRewardAd = OPEN_TYPE_AD.equals(AdSdkConfig.get("open_reward_ad"));
        // mContext must already be assigned, because registration passes it to provider.register.
        initRegister();
        mMapProvider = AdIdProvider.getInstance();
    }

    public AdManager(Context context, String serverId, int appId, int platformId, AdConfigLoadListener adConfigLoadListener) {
        mContext = context;
        AdSdkConfig.init(context);
        // Unlike the deprecated constructor, this one reads neither the banner, inter and reward
        // ids nor the open switches from the config; ids come from the id store at fetch time or
        // from the caller.
        TrackSdkConfig.getInstance().init(context);
        this.appId = appId;
        this.platformId = platformId;
        Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get("platform_ad_app_id");
        Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get("platform_ad_key_id");
        initRegister();
        mMapProvider = AdIdProvider.getInstance();
        // The ad-id request is started last, after adapters are registered and the id store is
        // obtained; the listener is passed on to HttpHandler.
        HttpHandler.getInstance(context).obtainAdId(serverId, appId, platformId, adConfigLoadListener);
    }

    /**
     * Creates an empty map for each of the four ad types before registration, so adapters of any
     * other type are dropped and lookups by these four types always find a map.
     */
    private void initRegister() {
        providerRegister.put(JinkeAdType.BANNER, new HashMap<String, BaseAdapter>());
        providerRegister.put(JinkeAdType.INTER, new HashMap<String, BaseAdapter>());
        providerRegister.put(JinkeAdType.REWARD, new HashMap<String, BaseAdapter>());
        providerRegister.put(JinkeAdType.NATIVE, new HashMap<String, BaseAdapter>());
        registerAdProviders();
    }

    public void registerAdProviders() {
        //加载配置文件参数
        Log.d("LogUtils", "AdManager--registerAdProviders");
        try {
            // Unlike in AdStarUp, the class name from the config is used as is, with no trim and
            // no suffix; a missing class, a class without a public no-argument constructor or a
            // failed cast all land in the catch.
            String sReflexClassName = AdSdkConfig.get("lib_ad_reflex_class_name");
            Class<?> clazz = Class.forName(AdStarUp.COMMON + sReflexClassName);
            provider = (BaseProvider) clazz.newInstance();
            // All four ad type flags are switched on before register is called.
            provider.setAdType(true, true, true, true);
            Set<BaseAdapter> register = provider.register(mContext);
            Iterator<BaseAdapter> iterator = register.iterator();
            while (iterator.hasNext()) {
                BaseAdapter adapter = iterator.next();
                // Adapters are filed by type and grid name; a second adapter with the same type
                // and grid name replaces the first.
                if (providerRegister.containsKey(adapter.getAdType())) {
                    Map<String, BaseAdapter> adapterMap = providerRegister.get(adapter.getAdType());
                    adapterMap.put(adapter.getGridName(), adapter);
                    Log.i("LogUtils", "register adapter:" + adapter);
                }
            }
        } catch (Exception e) {
            // The failure is only printed; adapters filed before it stay in the maps, and the
            // manager remains usable, possibly with no adapters at all.
            e.printStackTrace();
        }
    }

    /**
     * Gives the same listener to every adapter of every type; adapters added by a later call to
     * registerAdProviders do not get it.
     */
    public void setAdListener(JinkeAdListener adListener) {
        Iterator<JinkeAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            Map<String, BaseAdapter> adapterMap = providerRegister.get(iterator.next());
            setListener(adapterMap, adListener);
        }
    }

    private void setListener(Map<String, BaseAdapter> adapter, JinkeAdListener adListener) {
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.setAdListener(adListener);
        }
    }

    /**
     * Passes the Activity to the setUp method of every adapter registered so far, with the same
     * reach as setAdListener.
     */
    public void setUpAdProviders(Activity activity) {
        Iterator<JinkeAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            Map<String, BaseAdapter> adapterMap = providerRegister.get(iterator.next());
            setUpAdapter(adapterMap, activity);
        }
    }

    private void setUpAdapter(Map<String, BaseAdapter> adapter, Activity activity) {
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.setUp(activity);
        }
    }

    /**
     * Position ids are keys in the id-store maps. For example, with a banner map {"a" -> "id1"},
     * isOpeningAd("a") is true and isOpeningAd("b") is false unless "b" is an inter or reward key.
     */
    public boolean isOpeningAd(String adPositionId) {
        Log.d("LogUtils", "AdManager--isOpeningAd");
        // "2" banner, "3" inter, "1" reward
        return mMapProvider.query("2").containsKey(adPositionId) ||
                mMapProvider.query("3").containsKey(adPositionId) ||
                mMapProvider.query("1").containsKey(adPositionId);
    }

    @Deprecated
    public void fetchBanner() {
        Log.d("LogUtils", "AdManager--fetchBanner");
        // Does nothing unless open_banner_ad was "0" when the deprecated constructor ran.
        if (mOpenBannerAd) {
            fetch(JinkeAdType.BANNER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchInter() {
        Log.d("LogUtils", "AdManager--fetchInter");
        if (mOpenInterAd) {
            fetch(JinkeAdType.INTER, DEFAULT_AD_POSITION_ID);
        }
    }

    @Deprecated
    public void fetchReward() {
        Log.d("LogUtils", "AdManager--fetchReward");
        if (mOpenRewardAd) {
            fetch(JinkeAdType.REWARD, DEFAULT_AD_POSITION_ID);
        }
    }

    /**
     * Looks up the ad id for the position in the banner map; an unknown position skips both the
     * Constant write and the fetch, and this method reports nothing.
     */
    public void fetchBanner(String adPositionId) {
        Log.d("LogUtils", "AdManager--fetchBanner only adPositionId : " + adPositionId);
        Map<String, String> adIdMap = mMapProvider.query("2");
        if (adIdMap.containsKey(adPositionId)) {
            // Written before fetch so the id is already set when each adapter's fetch runs; the
            // value also stays after the call and is seen by later fetches that do not set it.
            Constant.CHANNEL_AD_BANNER_ID = adIdMap.get(adPositionId);
            fetch(JinkeAdType.BANNER, adPositionId);
        }
    }

    public void fetchInter(String adPositionId) {
        Log.d("LogUtils", "AdManager--fetchInter only adPositionId : " + adPositionId);
        Map<String, String> adIdMap = mMapProvider.query("3");
        if (adIdMap.containsKey(adPositionId)) {
            Constant.CHANNEL_AD_INTER_ID = adIdMap.get(adPositionId);
            fetch(JinkeAdType.INTER, adPositionId);
        }
    }

    public void fetchReward(String adPositionId) {
        Log.d("LogUtils", "AdManager--fetchReward only adPositionId : " + adPositionId);
        Map<String, String> adIdMap = mMapProvider.query("1");

        // The position "tom" bypasses the lookup and takes the ad id of whichever key the iterator
        // yields first; if the map is empty the reward id keeps its previous value, yet the fetch
        // still runs. A null position throws NullPointerException here.
        if (adPositionId.equals("tom")) {
            Iterator<String> iterator = adIdMap.keySet().iterator();
            if (iterator.hasNext()) {
                String next = iterator.next();
                Constant.CHANNEL_AD_REWARD_ID = adIdMap.get(next);
            }
            fetch(JinkeAdType.REWARD, adPositionId);
        } else if (adIdMap.containsKey(adPositionId)) {
            Constant.CHANNEL_AD_REWARD_ID = adIdMap.get(adPositionId);
            fetch(JinkeAdType.REWARD, adPositionId);
        }
    }

    /**
     * Uses the caller's ad id without consulting the id store, so any position id is fetched.
     */
    public void fetchBanner(String adPositionId, String adId) {
        Log.d("LogUtils", "AdManager--fetchBanner adPositionId : " + adPositionId);
        Constant.CHANNEL_AD_BANNER_ID = adId;
        fetch(JinkeAdType.BANNER, adPositionId);
    }

    /**
     * w and h are passed unchanged to each banner adapter's fetch.
     */
    public void fetchBanner(String adPositionId, String adId, int w, int h) {
        Log.d("LogUtils", "AdManager--fetchBanner adPositionId : " + adPositionId);
        Constant.CHANNEL_AD_BANNER_ID = adId;
        fetch(JinkeAdType.BANNER, adPositionId, w, h);
    }

    public void fetchInter(String adPositionId, String adId) {
        Log.d("LogUtils", "AdManager--fetchInter adPositionId : " + adPositionId);
        Constant.CHANNEL_AD_INTER_ID = adId;
        fetch(JinkeAdType.INTER, adPositionId);
    }

    public void fetchReward(String adPositionId, String adId) {
        Log.d("LogUtils", "AdManager--fetchReward adPositionId : " + adPositionId);
        Constant.CHANNEL_AD_REWARD_ID = adId;
        fetch(JinkeAdType.REWARD, adPositionId);
    }

    /**
     * adSubType is passed unchanged to each native adapter's fetch, after the native id is stored
     * in Constant.
     */
    public void fetchNativeAd(String adPositionId, String adId, String adSubType) {
        Log.d("LogUtils", "AdManager--fetchNativeAd adPositionId : " + adPositionId);
        Constant.CHANNEL_AD_NATIVE_ID = adId;
        fetch(JinkeAdType.NATIVE, adPositionId, adSubType);
    }

    /**
     * Calls fetch on every adapter of the type in map iteration order; each one sees the same
     * Constant id that the caller wrote.
     */
    private void fetch(JinkeAdType adType, String adPositionId) {
        Map<String, BaseAdapter> adapter = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.fetch(adPositionId);
        }
    }

    private void fetch(JinkeAdType adType, String adPositionId, int w, int h) {
        Map<String, BaseAdapter> adapter = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.fetch(adPositionId, w, h);
        }
    }

    private void fetch(JinkeAdType adType, String adPositionId, String adSubType) {
        Map<String, BaseAdapter> adapter = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.fetch(adPositionId, adSubType);
        }
    }

    /**
     * Toggles every banner adapter regardless of position; entries in the banner map that are not
     * BannerAdapter instances are skipped.
     */
    @Deprecated
    public void isShowBannerAd(boolean isShow) {
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                BannerAdapter bannerAdapter = (BannerAdapter) next;
                bannerAdapter.showBanner(isShow);
            }
        }
    }

    /**
     * Same effect as the deprecated overload: every banner adapter receives isShow.
     */
    public void isShowBannerAd(String adPositionId, boolean isShow) {
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                BannerAdapter bannerAdapter = (BannerAdapter) next;
                bannerAdapter.showBanner(isShow);
            }
        }
    }

    @Deprecated
    public void showBanner(Activity activity, int type) {
        Log.d("LogUtils", "AdManager--showBanner");
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                // type is passed on unchanged, together with the default position "0".
                next.show(activity, type, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    @Deprecated
    public void showBanner(Activity activity, int px, int py) {
        Log.d("LogUtils", "AdManager--showBanner");
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                // px and py go to the adapter unchanged, with the default position "0".
                next.show(activity, px, py, DEFAULT_AD_POSITION_ID);
            }
        }
    }

    @Deprecated
    public void showInter() {
        Log.d("LogUtils", "AdManager--showInter");
        show(JinkeAdType.INTER, DEFAULT_AD_POSITION_ID);
    }

    @Deprecated
    public void showReward() {
        Log.d("LogUtils", "AdManager--showReward");
        show(JinkeAdType.REWARD, DEFAULT_AD_POSITION_ID);
    }

    public void showBanner(Activity activity, int type, String adPositionId) {
        Log.d("LogUtils", "AdManager--showBanner adPositionId : " + adPositionId);
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                next.show(activity, type, adPositionId);
            }
        }
    }

    public void showBanner(Activity activity, int px, int py, String adPositionId) {
        Log.d("LogUtils", "AdManager--showBanner adPositionId:" + adPositionId);
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.BANNER);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof BannerAdapter) {
                next.show(activity, px, py, adPositionId);
            }
        }
    }

    public void showInter(String adPositionId) {
        Log.d("LogUtils", "AdManager--showInter");
        show(JinkeAdType.INTER, adPositionId);
    }

    public void showReward(String adPositionId) {
        Log.d("LogUtils", "AdManager--showReward adPositionId:" + adPositionId);
        show(JinkeAdType.REWARD, adPositionId);
    }

    /**
     * Only NativeAdapter instances in the native map are shown; adSubType and locationParams are
     * passed through without being parsed.
     */
    public void showNativeAd(Activity activity, String adPositionId, String adSubType, String locationParams) {
        Log.d("LogUtils", "AdManager--shwoNativeAd adPositionId:" + adPositionId);
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.NATIVE);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof NativeAdapter) {
                next.show(activity, adPositionId, adSubType, locationParams);
            }
        }
    }

    /**
     * Toggles the native view of every native adapter, whatever the position.
     */
    public void isShowNativeAd(boolean isShow, String adPositionId) {
        Log.d("LogUtils", "AdManager--isShowBannerAd");
        Map<String, BaseAdapter> adapter = providerRegister.get(JinkeAdType.NATIVE);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            if (next instanceof NativeAdapter) {
                NativeAdapter nativeAdapter = (NativeAdapter) next;
                nativeAdapter.showNativeView(isShow);
            }
        }
    }

    /**
     * Used for inter and reward: unlike the banner and native paths, no adapter class check is
     * made, so every adapter of the type receives show(adPositionId).
     */
    private void show(JinkeAdType adType, String adPositionId) {
        Map<String, BaseAdapter> adapter = providerRegister.get(adType);
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.show(adPositionId);
        }
    }

    /**
     * Adapters are recycled but stay in providerRegister; clear is then called on the id store.
     */
    public void recycle() {
        Iterator<JinkeAdType> iterator = providerRegister.keySet().iterator();
        while (iterator.hasNext()) {
            Map<String, BaseAdapter> adapterMap = providerRegister.get(iterator.next());
            recycleAd(adapterMap);
        }
        mMapProvider.clear();
    }

    private void recycleAd(Map<String, BaseAdapter> adapter) {
        Iterator<BaseAdapter> iterator = adapter.values().iterator();
        while (iterator.hasNext()) {
            BaseAdapter next = iterator.next();
            next.recycle();
        }
    }
}
