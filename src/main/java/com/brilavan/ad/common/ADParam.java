/*
 * Each status method appends a short text to the param's report log and writes it to the log
 * output, in the order adapters call them. Ids come from a static counter incremented under the
 * class lock, so every param in the process gets a distinct, increasing id, which the handlers use
 * as SparseArray keys. The native data is transient and is not kept if the param is serialized.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad request of the game: its values (platform, type, code, openType, ...) and every report
 * an adapter makes about it, kept in order for the game to read.
 */
public class ADParam implements Serializable {
    public enum EVENTStatus { LOADSUCC, LOADFAIL, SHOW, CLICKED, CLOSE }

    private static final String TAG = "ADParam";
    /**
     * Starts at 1 and is read and incremented only inside the synchronized block of the
     * constructor.
     */
    private static int nextId = 1;

    private final HashMap<String, String> params;
    private final int id;
    /**
     * report appends to this list under the list's own lock. getReports returns the list itself,
     * not a copy.
     */
    private final ArrayList<String> reports = new ArrayList<>();
    private transient NativeAdData nativeAdData;

    public ADParam(Map<String, String> params) {
        // The values are copied into a new HashMap, so later changes to the caller's map do not
        // reach this param.
        this.params = new HashMap<>(params);
        synchronized (ADParam.class) {
            id = nextId++;
        }
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public int getId() {
        return id;
    }

    /** The value under key, or "" when there is none. */
    public String getValue(String key) {
        String value = params.get(key);
        // For example, a map without "code" makes getCode return "", never null.
        return value == null ? "" : value;
    }

    public String getPlatform() {
        return getValue("platform");
    }

    public String getType() {
        return getValue("type");
    }

    public String getCode() {
        return getValue("code");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getTradeId() {
        return getValue("tradeId");
    }

    public String getSid() {
        return getValue("sid");
    }

    /** The reports so far, such as "loadSuccess" or "openFail -10 msg". */
    public List<String> getReports() {
        return reports;
    }

    /** The native data of the last setNativeDataLoadSuccess, or null. */
    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    private void report(String event) {
        synchronized (reports) {
            reports.add(event);
        }
        // Example: platform "headline", type "video", id 3 and event loadSuccess log as "headline
        // video #3 loadSuccess".
        LogUtil.i(TAG, getPlatform() + " " + getType() + " #" + id + " " + event);
    }

    public void setStatusLoadSuccess() {
        report("loadSuccess");
    }

    public void setStatusLoadFail(String code, String msg) {
        // Code and message are joined with spaces, so an empty code leaves two spaces in a row, as
        // in "loadFail  splash load timeout".
        report("loadFail " + code + " " + msg);
    }

    public void onDataLoaded() {
        report("dataLoaded");
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeAdData = data;
        report("nativeDataLoadSuccess");
    }

    public void openSuccess() {
        report("openSuccess");
    }

    public void openFail(String code, String msg) {
        report("openFail " + code + " " + msg);
    }

    public void onADShow() {
        report("show");
    }

    public void onClicked() {
        report("clicked");
    }

    public void onADReward() {
        report("reward");
    }

    public void setStatusClosed() {
        report("closed");
    }

    /** Logs an event of a start-up splash, which has no param. */
    public static void splashTrack(String platform, EVENTStatus status, String adId) {
        LogUtil.i(TAG, "splash " + platform + " " + status + " " + adId);
    }
}
