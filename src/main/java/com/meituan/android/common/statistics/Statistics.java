package com.meituan.android.common.statistics;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.common.statistics.channel.Channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Analytics SDK entry: which pages have their automatic page-view (PV) and page-disappear (PD)
 * reports switched off, by page info key.
 */
public class Statistics {
    private static final Set<String> noAutoPv = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> noAutoPd = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<String, String> pageNames = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> pageValLabs = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile String defaultChannelName = "default";
    private static volatile String uuid;
    private static volatile boolean mockEnabled;
    private static volatile Uri mockUri;

    public static synchronized void initStatistics(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Debug mock: reports are captured by the mock server at the URI set below.
     */
    public static void enableMock() {
        mockEnabled = true;
    }

    public static void setMockUri(Uri uri) {
        mockUri = uri;
    }

    /** Where each report also goes while the debug mock is on; null when it is off. */
    public static Uri getMockUri() {
        return mockEnabled ? mockUri : null;
    }

    public static void setDefaultChannelName(String name) {
        defaultChannelName = name;
    }

    public static void setUUID(String value) {
        uuid = value;
    }

    public static String getUUID() {
        return uuid;
    }

    public static Channel getChannel() {
        return getChannel(defaultChannelName);
    }

    public static Channel getChannel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel(name);
            Channel previous = channels.putIfAbsent(name, channel);
            if (previous != null) {
                channel = previous;
            }
        }
        return channel;
    }

    /** Sets the page name (cid) the page's events are reported under. */
    public static void resetPageName(String pageInfoKey, String cid) {
        pageNames.put(pageInfoKey, cid);
    }

    public static String getPageName(String pageInfoKey) {
        return pageInfoKey == null ? null : pageNames.get(pageInfoKey);
    }

    /** Binds custom key/value pairs to the page; each of its later events carries them. */
    @SuppressWarnings("unchecked")
    public static void setValLab(String pageInfoKey, Map valLab) {
        Map<String, Object> bound = new HashMap<>();
        Map<String, Object> old = pageValLabs.get(pageInfoKey);
        if (old != null) {
            bound.putAll(old);
        }
        bound.putAll(valLab);
        pageValLabs.put(pageInfoKey, bound);
    }

    public static Map<String, Object> getValLab(String pageInfoKey) {
        Map<String, Object> bound = pageInfoKey == null ? null : pageValLabs.get(pageInfoKey);
        return bound == null ? Collections.<String, Object>emptyMap() : bound;
    }

    static boolean isAutoPV(String pageInfoKey) {
        return !noAutoPv.contains(pageInfoKey);
    }

    public static void disableAutoPV(String pageInfoKey) {
        noAutoPv.add(pageInfoKey);
    }

    public static void disableAutoPD(String pageInfoKey) {
        noAutoPd.add(pageInfoKey);
    }
}
