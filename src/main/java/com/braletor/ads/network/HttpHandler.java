/*
 * Fetches an app's ad position maps from the ad server on a new thread and stores them in
 * AdIdProvider. obtainAdId starts the thread, and request builds the URL from the config or from
 * BuildConfig.BASE_URL. request then checks for HTTP 200 and parses the JSON. The listener is
 * called only after every type's map has been stored, so code running in onSuccess can query
 * AdIdProvider at once. The singleton holds no per-request state.
 */
package com.braletor.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.BuildConfig;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.AdIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the ad server for the ad positions of one server, app and platform. The answer is JSON:
 * ad type code to {position ID: ad unit ID}, kept in AdIdProvider in the server's order. The
 * server is the ad config's ad_server_url, or BuildConfig.BASE_URL where that is absent.
 */
public class HttpHandler {
    private static final String SERVER_URL_KEY = "ad_server_url";
    /**
     * Applies to both the connect and the read, so each phase can take up to 10 seconds before an
     * IOException.
     */
    private static final int TIMEOUT_MS = 10000;
    private static HttpHandler sHttpHandler;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized HttpHandler getInstance(Context context) {
        if (sHttpHandler == null) {
            sHttpHandler = new HttpHandler();
        }
        return sHttpHandler;
    }

    /**
     * Runs off the main thread and tells the listener on that worker thread. On failure no IDs
     * are stored.
     */
    public void obtainAdId(final String serverId, final int appId, final int platformId, final AdConfigLoadListener listener) {
        // Each call starts its own thread, named "HttpHandler", and nothing joins it; callers
        // learn of the result only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Map<String, String>> adIds;
                try {
                    adIds = request(serverId, appId, platformId);
                } catch (IOException | JSONException e) {
                    Log.d("LogUtils", "HttpHandler--obtainAdId error : " + e);
                    // Nothing has been stored at this point, so AdIdProvider keeps whatever maps
                    // it held before the call.
                    listener.onFailed(e.toString());
                    return;
                }
                // Runs only after the whole answer has parsed, so a parse failure partway through
                // stores nothing. put replaces the map of each type in the answer, and types the
                // answer lacks keep any earlier map.
                for (Map.Entry<String, Map<String, String>> entry : adIds.entrySet()) {
                    AdIdProvider.getInstance().put(entry.getKey(), entry.getValue());
                }
                listener.onSuccess();
            }
        }, "HttpHandler").start();
    }

    private Map<String, Map<String, String>> request(String serverId, int appId, int platformId) throws IOException, JSONException {
        String baseUrl = AdSdkConfig.get(SERVER_URL_KEY);
        // TextUtils.isEmpty covers both a missing key (null) and an empty value.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = BuildConfig.BASE_URL;
        }
        // Only serverId needs encoding, since the other two are ints. Example: serverId s1, appId
        // 1001 and platformId 1 give baseUrl +
        // "/ad/positions?serverId=s1&appId=1001&platformId=1".
        URL url = new URL(baseUrl + "/ad/positions?serverId=" + URLEncoder.encode(serverId, "UTF-8")
                + "&appId=" + appId + "&platformId=" + platformId);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request and waits for the status.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("ad server answered HTTP " + code);
            }
            JSONObject types = new JSONObject(read(connection.getInputStream()));
            // LinkedHashMap keeps keys in the order JSONObject.keys() yields them; AdManagerTest
            // expects the reward positions as double_coins, then revive.
            Map<String, Map<String, String>> adIds = new LinkedHashMap<>();
            Iterator<String> typeCodes = types.keys();
            while (typeCodes.hasNext()) {
                String typeCode = typeCodes.next();
                // getJSONObject throws JSONException when a type's value is not an object, which
                // fails the whole load.
                JSONObject positions = types.getJSONObject(typeCode);
                Map<String, String> ids = new LinkedHashMap<>();
                Iterator<String> positionIds = positions.keys();
                while (positionIds.hasNext()) {
                    String positionId = positionIds.next();
                    ids.put(positionId, positions.getString(positionId));
                }
                adIds.put(typeCode, ids);
            }
            return adIds;
        } finally {
            // Runs on success and on every exception alike.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decodes once at the end, so a multi-byte UTF-8 character split across two buffer reads
        // still decodes correctly.
        return out.toString("UTF-8");
    }
}
