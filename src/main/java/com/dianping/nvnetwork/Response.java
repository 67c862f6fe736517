/*
 * Holds the outcome of a network request, built through the nested Builder: status and business
 * codes, headers, body bytes, cache flags, error, and which source and tunnel delivered it.
 * newBuilder copies every builder-backed field into a fresh Builder, so a caller can change a few
 * and build a derived Response. Timing, the full-link model, the connection id and waterfall info
 * sit outside the builder, are set afterward by setters, and are not carried into a rebuilt
 * Response. from and tunnel turn numeric codes into labels, and getHeaderList flattens headers
 * with split cookies.
 */
package com.dianping.nvnetwork;

import android.text.TextUtils;

import base.api.core.http.HttpResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Response implements HttpResponse {

    private long timeInterval;
    /**
     * Source codes and tunnel codes are separate numbering spaces, read by from() and tunnel()
     * respectively. Their values overlap: 3 means UTN as a source but shark HTTP as a tunnel, and
     * 4 means WNS in both.
     */
    public static final int SOURCE_HTTP = 0;
    public static final int SOURCE_TUNNEL = 1;
    public static final int TUNNEL_CIP = 2;
    public static final int TUNNEL_HTTP = 3; // shark
    public static final int TUNNEL_WNS = 4;
    public static final int TUNNEL_QUIC = 5;
    public static final int SOURCE_UTN = 3;
    public static final int SOURCE_WNS = 4;
    public static final int SOURCE_HTTPS = 8;
    public String ip;
    public int source;
    /**
     * This default is always overwritten by the constructor with the builder's value, which itself
     * defaults to TUNNEL_CIP.
     */
    public int tunnel = TUNNEL_CIP;
    public String scoreInfo;
    private String originalUrl;
    private HashMap<String, String> headers;
    /**
     * Cache for getHeaderList; it stays null while headers are null or empty, so that case is
     * recomputed on every call.
     */
    private List<HeaderItem> mHeaderList = null;
    private boolean isCache;
    private long lastCacheTime;
    private int businessCode;
    private byte[] rawData;
    private byte[] result;
    private Object tag;
    private boolean success;
    private Object error;
    private int statusCode;
    private FullLinkIntervalModel fullLinkIntervalModel;
    private Map<String, String> catExtendMap;
    private String connectionId = null;
    private String waterFullInfo = null;

    /**
     * Stores the builder's array, map and object references as they are, without copying. Mutating
     * those arrays or maps therefore shows through in this Response and in any other Response
     * built from the same builder.
     */
    public Response(Builder builder) {
        result = builder.result;
        statusCode = builder.statusCode;
        headers = builder.headers;
        isCache = builder.isCache;
        lastCacheTime = builder.lastCacheTime;
        rawData = builder.rawData;
        success = builder.success;
        error = builder.error;
        tag = builder.tag;
        businessCode = builder.businessCode;
        tunnel = builder.tunnel;
        source = builder.source;
        ip = builder.ip;
        scoreInfo = builder.scoreInfo;
        originalUrl = builder.originalUrl;
        catExtendMap = builder.catExtendMap;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    /**
     * The full-link time is not part of Builder, so newBuilder().build() yields a Response whose
     * interval is 0 until set again.
     */
    public void setTimeInterval(long fullLinkTime) {
        timeInterval = fullLinkTime;
    }

    public long getTimeInterval() {
        return timeInterval;
    }


    public int businessCode() {
        return businessCode;
    }

    @Override
    public HashMap<String, String> headers() {
        return headers;
    }

    public boolean isCache() {
        return isCache;
    }

    public long lastCacheTime() {
        return lastCacheTime;
    }

    public byte[] rawData() {
        return rawData;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public byte[] result() {
        return result;
    }

    public Object tag() {
        return tag;
    }

    public String originalUrl() {
        return originalUrl;
    }

    public Object error() {
        return error;
    }

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    /**
     * Copies the given map so later changes by the caller don't leak in. A null argument keeps the
     * current map instead of clearing it. Unlike this setter, the constructor keeps the builder's
     * map reference.
     */
    public void setCatExtendMap(Map<String, String> catExtendMap) {
        if (catExtendMap != null) {
            this.catExtendMap = new HashMap<>(catExtendMap);
        }
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        byte[] result;
        int statusCode;
        HashMap<String, String> headers;
        boolean isCache;
        long lastCacheTime;
        byte[] rawData;
        boolean success;
        Object error;
        Object tag;
        String originalUrl;
        int businessCode;
        /**
         * A fresh builder reports the tunnel source over CIP unless the fields are changed or
         * copied from a Response.
         */
        int source = SOURCE_TUNNEL;
        int tunnel = TUNNEL_CIP;
        String ip;
        String scoreInfo;
        Map<String, String> catExtendMap;

        public Builder() {
        }

        /**
         * Copies field references one for one, so the result, raw data, headers and extension map
         * stay shared with the source Response.
         */
        public Builder(Response response) {
            this.result = response.result;
            this.statusCode = response.statusCode;
            this.headers = response.headers;
            this.isCache = response.isCache;
            this.lastCacheTime = response.lastCacheTime;
            this.rawData = response.rawData;
            this.success = response.success;
            this.error = response.error;
            this.tag = response.tag;
            this.businessCode = response.businessCode;
            this.source = response.source;
            this.tunnel = response.tunnel;
            this.ip = response.ip;
            this.scoreInfo = response.scoreInfo;
            this.originalUrl = response.originalUrl;
            this.catExtendMap = response.catExtendMap;
        }


        public Builder setResult(byte[] result) {
            this.result = result;
            return this;
        }

        public Builder setBusinessCode(int code) {
            this.businessCode = code;
            return this;
        }

        public Builder setTunnel(int tunnel) {
            this.tunnel = tunnel;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setCache(boolean cache) {
            isCache = cache;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setLastCacheTime(long lastCacheTime) {
            this.lastCacheTime = lastCacheTime;
            return this;
        }

        public Builder setRawData(byte[] rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder setError(Object error) {
            this.error = error;
            return this;
        }

        public Builder setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }

    /**
     * Maps source to a label; for example, SOURCE_HTTPS (8) gives "https", while a code outside
     * the five cases, such as 2, falls through to "?".
     */
    public String from() {
        switch (source) {
            case SOURCE_HTTP:
                return "http";
            case SOURCE_TUNNEL:
                return "tunnel";

            case SOURCE_WNS:
                return "wns";

            case SOURCE_UTN:
                return "utn";
            case SOURCE_HTTPS:
                return "https";
        }
        return "?";
    }

    /**
     * Uses the same scheme for tunnel: TUNNEL_QUIC (5) gives "quic", while 0 or 1 have no case and
     * give "?".
     */
    public String tunnel() {
        switch (tunnel) {
            case TUNNEL_CIP:
                return "cip";
            case TUNNEL_HTTP:
                return "http(shark)";
            case TUNNEL_WNS:
                return "wns";
            case TUNNEL_QUIC:
                return "quic";
        }
        return "?";
    }

    public FullLinkIntervalModel getFullLinkIntervalModel() {
        return fullLinkIntervalModel;
    }

    public void setFullLinkIntervalModel(FullLinkIntervalModel fullLinkIntervalModel) {
        this.fullLinkIntervalModel = fullLinkIntervalModel;
    }

    public String scoreInfo() {
        return scoreInfo;
    }

    public List<String> getCookies() {
        // Reads the single Set-Cookie value and splits it on the literal two-character separator
        // ";", "," joined as ";,", so "a=1;,b=2" becomes [a=1, b=2]. It returns null when headers
        // are absent or the value is null or empty, and the Arrays.asList result is fixed-size.
        String cookieString = (headers != null) ? headers.get("Set-Cookie") : null;
        return (!TextUtils.isEmpty(cookieString)) ? Arrays.asList(cookieString.split(";,")) : null;
    }

    // 需要保证 Set-Cookie 以数组顺序返回
    public List<HeaderItem> getHeaderList() {
        // Adds non-cookie headers first, in HashMap iteration order, then one Set-Cookie item per
        // split cookie in split order; for example, {A=x, Set-Cookie=c=1;,d=2} yields A:x,
        // Set-Cookie:c=1, Set-Cookie:d=2. The first non-null list is cached and returned as the
        // same instance, so later edits to the headers map or to that list carry into every later
        // call.
        List<HeaderItem> header = null;
        if (mHeaderList != null) {
            return mHeaderList;
        }
        if (headers != null && headers.size() > 0) {
            List<String> cookies = getCookies();
            // Sized for every header entry plus each cookie, which is one slot more than needed
            // when Set-Cookie is present, since that entry is replaced by its pieces.
            header = new ArrayList<HeaderItem>(headers.size() + ((cookies != null) ? cookies.size() : 0));
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (!"Set-Cookie".equals(entry.getKey())) {
                    header.add(new HeaderItem(entry.getKey(), entry.getValue()));
                }
            }
            if (cookies != null && cookies.size() > 0) {
                for (int i = 0; i < cookies.size(); i++) {
                    header.add(new HeaderItem("Set-Cookie", cookies.get(i)));
                }
            }
        }
        mHeaderList = header;
        return header;
    }


    /**
     * The connection id and waterfall info are set only after construction and stay null until
     * then.
     */
    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(final String connectionId) {
        this.connectionId = connectionId;
    }

    public String getWaterFullInfo() {
        return waterFullInfo;
    }

    public void setWaterFullInfo(String info) {
        waterFullInfo = info;
    }
}
