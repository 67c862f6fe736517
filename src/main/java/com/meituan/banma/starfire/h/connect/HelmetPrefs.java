/*
 * Stores the bound helmet's serial number, name, MAC and firmware version as strings in DataBoard
 * under fixed keys; HelmetConnector saves the name after each successful scan.
 */
package com.meituan.banma.starfire.h.connect;

import com.meituan.banma.databoard.DataBoard;

/**
 * SP保存
 */

public class HelmetPrefs {

    /**
     * Overwrites all four keys with empty strings, the MAC key included.
     */
    static public void clearAll() {
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_sn", "");
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_name", "");
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_mac", "");
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_FW", "");
    }

    static public String getSn() {
        return DataBoard.getInstance().getString("sp_helmet_bluetooth_sn", "");
    }

    static public void setName(String deviceName) {
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_name", deviceName);
    }

    static public String getName() {
        // With no stored name this returns "MT-K2", which fits the "MT-K" prefix that
        // pickHelmetDevice looks for.
        return DataBoard.getInstance().getString("sp_helmet_bluetooth_name", "MT-K2");
    }

    static public void setFirmwareVersion(String fwVersion) {
        DataBoard.getInstance().putQuietly("sp_helmet_bluetooth_FW", fwVersion);
    }

    static public String getFirmwareVersion() {
        return DataBoard.getInstance().getString("sp_helmet_bluetooth_FW", "");
    }
}
