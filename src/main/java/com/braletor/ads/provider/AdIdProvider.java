package com.braletor.ads.provider;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per ad type code ("1" reward, "2" banner, "3" inter), the map of position ID to ad unit ID that
 * the ad server gave. A type with nothing stored gives an empty map.
 */
public class AdIdProvider implements Provider<Map> {
    private static final AdIdProvider sInstance = new AdIdProvider();
    private final Map<String, Map<String, String>> mAdIds = new ConcurrentHashMap<>();

    public static AdIdProvider getInstance() {
        return sInstance;
    }

    public void put(String typeCode, Map<String, String> adIds) {
        mAdIds.put(typeCode, adIds);
    }

    @Override
    public Map query(String typeCode) {
        Map<String, String> adIds = mAdIds.get(typeCode);
        return adIds == null ? Collections.<String, String>emptyMap() : adIds;
    }

    @Override
    public void clear() {
        mAdIds.clear();
    }
}
