/*
 * Field-only record of one timestamped transmit and receive byte count for a domain and path.
 */
package com.meituan.banma.monitor.traffic.util;

public class CsvEntity {
    long timestamp;
    String domain;
    String path;
    long txByte;
    long rxByte;
}
