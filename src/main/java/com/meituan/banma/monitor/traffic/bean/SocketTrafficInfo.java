/*
 * Records the bytes received and sent for one remote IP, port and network type, keyed by getId,
 * and sums another record's byte counts in add. Counts come from the constructor or from direct
 * field writes, and nothing here synchronizes access.
 */
package com.meituan.banma.monitor.traffic.bean;

public class SocketTrafficInfo implements TrafficInfoOps<SocketTrafficInfo> {
    public long byteRecv;   // 从网络接收到的数据
    public long byteSent;   // 发送出网络的数据
    public String ip;   // 每个IP、端口、网络是唯一的流量统计维度
    public int port;
    public long timestamp;  // 记录时间戳
    public boolean isWifi;  // false were regarded as mobile network


    // 非线程安全
    public SocketTrafficInfo() {
        timestamp = System.currentTimeMillis();
    }

    public SocketTrafficInfo(long byteRecv, long byteSent, String ip, int port) {
        this.byteRecv = byteRecv;
        this.byteSent = byteSent;
        this.ip = ip;
        this.port = port;

        timestamp = System.currentTimeMillis();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "SocketTrafficInfo{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", byteSent=" + byteSent +
                ", byteRecv=" + byteRecv +
                ", timestamp=" + timestamp +
                ", isWifi=" + isWifi +
                '}';
    }

    @Override
    public String getId() {
        // Port 443 on Wi-Fi ends the key in ":443_true"; because isWifi is part of the key, the
        // same endpoint is counted under two keys on Wi-Fi and on mobile.
        return ip + ":" + port + "_" + isWifi;
    }

    @Override
    public long getSumSize() {
        return byteRecv + byteSent;
    }

    @Override
    public void add(SocketTrafficInfo stats) {
        // Only the two byte counters are summed; this record's ip, port, isWifi and timestamp are
        // kept and are not compared with those of stats.
        byteRecv += stats.byteRecv;
        byteSent += stats.byteSent;
    }
}
