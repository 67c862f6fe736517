package com.meituan.banma.monitor.traffic.bean;

/**
 * A traffic record that can be merged with others of the same id.
 */
public interface TrafficInfoOps<T> {
    String getId();

    long getSumSize();

    void add(T stats);
}
