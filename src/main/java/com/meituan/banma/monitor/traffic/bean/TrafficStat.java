/*
 * Plain holder of request and response sizes and counts for one domain and path, with no methods.
 */
package com.meituan.banma.monitor.traffic.bean;

public class TrafficStat {

    /**
     * The only constructor seeds reqHeaderSize; every other field starts at zero or null.
     */
    public TrafficStat(int headerSize) {
        reqHeaderSize = headerSize;
    }

    public String domain;
    public String path;
    public long reqUrlSize;
    public long reqHeaderSize;
    public long reqBodySize;
    public long reqSize;
    public int reqCount;

    public int reqRawSize;

    public long respUrlSize;
    public long respHeaderSize;
    public long respBodySize;
    public long respSize;
    public int respCount;

    public int respRawSize;
}
