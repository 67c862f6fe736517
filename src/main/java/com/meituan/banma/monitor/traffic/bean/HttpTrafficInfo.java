/*
 * Holds the byte and call counts of HTTP traffic for one URL (domain followed by path) and merges
 * records that share that URL. A record is built either with all counts at once or from a single
 * request or response, where the matching count starts at 1. add then sums another record's sizes
 * and counts into this one. getId also includes isWifi, so Wi-Fi and mobile traffic to the same
 * URL get different keys, while add compares url alone. Nothing here synchronizes access to the
 * public fields.
 */
package com.meituan.banma.monitor.traffic.bean;

import android.text.TextUtils;

public class HttpTrafficInfo implements TrafficInfoOps<HttpTrafficInfo> {
    public String domain;
    public String path;

    public long reqHeaderSize;
    public long reqBodySize;
    public int reqCount;

    public long respHeaderSize;
    public long respBodySize;
    public int respCount;

    public String url;
    public boolean isWifi;          // true if traffic data was monitored by wifi interface
    public long timestamp;

    // 非线程安全
    public HttpTrafficInfo() {
        // Only the timestamp is set and url stays null, so add accepts only another record whose
        // url is also null, because TextUtils.equals treats two nulls as equal.
        timestamp = System.currentTimeMillis();
    }

    public HttpTrafficInfo(String domain, String path, long reqHeaderSize, long reqBodySize, int reqCount,
                           long respHeaderSize, long respBodySize, int respCount) {
        this.domain = domain;
        this.path = path;

        this.reqHeaderSize = reqHeaderSize;
        this.reqBodySize = reqBodySize;
        this.reqCount = reqCount;

        this.respHeaderSize = respHeaderSize;
        this.respBodySize = respBodySize;
        this.respCount = respCount;

        // Plain concatenation with no separator: domain "a.com" and path "/x" give "a.com/x", and
        // a null part becomes the text "null".
        this.url = domain + path;
        this.timestamp = System.currentTimeMillis();
    }

    public HttpTrafficInfo(String domain, String path, long headerSize, long bodySize, boolean isRequest) {
        this.domain = domain;
        this.path = path;

        // In a single-sided record only the request or the response fields get the sizes, and the
        // matching count goes from 0 to 1, so summing such records with add counts the calls.
        if (isRequest) {
            reqHeaderSize = headerSize;
            reqBodySize = bodySize;
            reqCount++;
        }
        else {
            respHeaderSize = headerSize;
            respBodySize = bodySize;
            respCount++;
        }

        this.url = domain + path;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "HttpTrafficInfo{" +
                "domain='" + domain + '\'' +
                ", path='" + path + '\'' +
                ", reqHeaderSize=" + reqHeaderSize +
                ", reqBodySize=" + reqBodySize +
                ", reqCount=" + reqCount +
                ", respHeaderSize=" + respHeaderSize +
                ", respBodySize=" + respBodySize +
                ", respCount=" + respCount +
                ", url='" + url + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public String getId() {
        // Gives a key such as "a.com/x:false"; isWifi keeps its default false unless it is set
        // after construction.
        return url + ":" + isWifi;
    }

    @Override
    public long getSumSize() {
        // Sum of all four header and body sizes: 200 + 1000 + 150 + 3000 gives 4350.
        return reqHeaderSize + reqBodySize + respHeaderSize + respBodySize;
    }

    @Override
    public void add(HttpTrafficInfo stats) {

        // Merging is allowed only for the same url; this record's isWifi and timestamp are left as
        // they are.
        if (TextUtils.equals(this.url, stats.url)) {
            reqHeaderSize += stats.reqHeaderSize;
            reqBodySize += stats.reqBodySize;
            reqCount += stats.reqCount;

            respHeaderSize += stats.respHeaderSize;
            respBodySize += stats.respBodySize;

            respCount += stats.respCount;
        } else {
            // Mismatched urls throw instead of mixing counts from two URLs.
            throw new IllegalArgumentException("add with different url. a=" + this.url + ",b=" + stats.url);
        }
    }
}
