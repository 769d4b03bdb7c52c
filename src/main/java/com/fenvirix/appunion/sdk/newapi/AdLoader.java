/*
 * Fetches a placement's ads from the ad service over HTTP, on a new thread for each load call, and
 * turns each entry of the answer's "ads" array into an AdData. Exactly one of onLoadSuccess or
 * onLoadFailed is then posted to the main looper. load gets the base address from the manifest
 * through serviceAddress, adds the path and query, checks the status and parses the body it gets
 * from read. The Context and placement id given to the constructor are reused by every load.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the SDK's ad service for the ads of a placement, off the main thread, and answers on the
 * main thread. The service's address is the manifest's meta-data "appunion_ad_service"; it answers
 * GET /ads?placement=ID&count=N with {"ads": [{"type", "title", "desc", "button", "image", "icon",
 * "video", "download"}, ...]}.
 */
public class AdLoader {
    /**
     * Name of the manifest meta-data whose string value is the service's base address; "/ads?..."
     * is appended to it as is, so a trailing slash there gives "//ads" in the request.
     */
    public static final String SERVICE_KEY = "appunion_ad_service";

    public interface AdLoadListener {
        void onLoadFailed(String msg);

        void onLoadSuccess(List<AdData> ads);
    }

    public interface VideoPlayListener {
        void onVideoReady();

        void onVideoPlayStart();

        void onVideoPlayFinish();

        void onVideoPause();

        void onVideoResume(String msg);

        void onVideoError(String msg);
    }

    public interface AdInteractionListener {
        void onClick();

        void onShow();
    }

    public interface DownloadListener {
        void onDownloadPaused(String appName);

        void onDownloadFinished(String appName);

        void onDownloadProgress(int percent, String appName);

        void onDownloadFailed(String appName, String errMsg);

        void onInstalled(String appName, String downloadPath);
    }

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Every failure on the way ends in onLoadFailed with the exception's text, so the listener
     * hears exactly once. This covers missing meta-data, a bad address, a status other than 200, a
     * malformed body and any exception thrown while building an AdData. count goes into the query
     * unchecked.
     */
    public void load(final int count, final AdLoadListener listener) {
        new Thread(() -> {
            try {
                // The placement id is URL-encoded; for placement "p 1" and count 3 the query is
                // ?placement=p+1&count=3.
                URL url = new URL(serviceAddress() + "/ads?placement=" + URLEncoder.encode(placementId, "UTF-8") + "&count=" + count);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("ad service answered " + connection.getResponseCode());
                }
                // A body without an "ads" array throws JSONException, which ends in onLoadFailed;
                // an empty array gives onLoadSuccess with an empty list.
                JSONArray items = new JSONObject(read(connection.getInputStream())).getJSONArray("ads");
                final List<AdData> ads = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    ads.add(new AdData(context, items.getJSONObject(i)));
                }
                handler.post(() -> listener.onLoadSuccess(ads));
            } catch (Exception e) {
                handler.post(() -> listener.onLoadFailed("ad service error: " + e));
            }
        }).start();
    }

    /**
     * An app without meta-data has a null bundle, so getString throws here. A missing key returns
     * null, which turns the address into "null/ads?..." and makes new URL throw. Load reports both
     * as onLoadFailed.
     */
    private String serviceAddress() throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return metaData.getString(SERVICE_KEY);
    }

    /**
     * Drains the stream in 8 KB chunks until read returns -1, closes it, then decodes all bytes as
     * UTF-8 at once, so a multi-byte character split across two chunks stays whole.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
