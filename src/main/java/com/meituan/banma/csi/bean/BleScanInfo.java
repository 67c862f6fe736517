package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 * The devices of a BLE scan, each with its name, address and RSSI.
 */
public class BleScanInfo extends BaseBean {
    public List<Device> deviceList = new ArrayList<>();

    public static class Device extends BaseBean {
        public String name;
        public String address;
        public int rssi;

        public Device(String name, String address, int rssi) {
            this.name = name;
            this.address = address;
            this.rssi = rssi;
        }
    }
}
