/*
 * Carries eight counters of transmitted and received bytes and packets: four totals and the same
 * four for Wi-Fi only. The constructor fills them all in one call and toString prints them. The
 * class has no logic of its own, so which value means what depends entirely on the constructor's
 * argument order.
 */
package com.meituan.banma.monitor.traffic.bean;

public class SysStatsInfo {
    public long tx;    // tx_bytes
    public long rx;    // rx_bytes
    public long packTx;    // tx_pack
    public long packRx;    // rx_pack
    public long txWifi;    // tx_bytes in Wi-Fi
    public long rxWifi;
    public long packTxWifi;
    public long packRxWifi;

    /**
     * Arguments follow field order: tx, rx, packTx and packRx first, then the same four for Wi-Fi.
     * All eight are longs, so swapping any two still compiles and silently mislabels the counts.
     */
    public SysStatsInfo(long tx, long rx, long packTx, long packRx, long txWifi, long rxWifi, long packTxWifi, long packRxWifi) {
        this.tx = tx;
        this.rx = rx;
        this.packTx = packTx;
        this.packRx = packRx;
        this.txWifi = txWifi;
        this.rxWifi = rxWifi;
        this.packTxWifi = packTxWifi;
        this.packRxWifi = packRxWifi;
    }

    @Override
    public String toString() {
        return "SysStatsInfo{" +
                "tx=" + tx +
                ", rx=" + rx +
                ", packTx=" + packTx +
                ", packRx=" + packRx +
                ", txWifi=" + txWifi +
                ", rxWifi=" + rxWifi +
                ", packTxWifi=" + packTxWifi +
                ", packRxWifi=" + packRxWifi +
                '}';
    }
}
