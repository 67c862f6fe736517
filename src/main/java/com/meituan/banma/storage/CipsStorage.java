/*
 * Implements Storage on top of CIPStorageCenter. initChannel sets up the center's environment and
 * a storage monitor whose only active hook forwards log events to Logger, then opens the instance
 * for the given channel. Every other method forwards to that instance, so init must run first.
 */
package com.meituan.banma.storage;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageMonitorListener;
import com.meituan.android.cipstorage.CleanOptions;
import com.meituan.android.cipstorage.StorageMonitorConfig;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;

import java.util.Map;

public class CipsStorage implements Storage {
    private CIPStorageCenter cips;

    @Override
    public void init(Context context) {
        initChannel(context, "banma");
    }

    public void initChannel(Context context, String channel) {
        CIPStorageCenter.setCIPSEnvironment(new CleanOptions.Builder().build());
        CIPStorageCenter.initWithEnvironment(context, null);
        new StorageMonitorConfig.Builder()
                .setListener(new StorageMonitorListener() {

                    // The three onMetric overloads are empty, so metric reports are discarded.
                    @Override
                    public void onMetric(String s, String s1, long l, Map<String, Object> map, boolean b, String s2, String s3) {

                    }

                    @Override
                    public void onMetric(String s, String s1, double v, Map<String, Object> map, boolean b, String s2, String s3) {

                    }

                    @Override
                    public void onMetric(String s, String s1, long l, Map<String, Object> map, boolean b) {

                    }

                    @Override
                    public void onLog(String s, String s1, long l, Map<String, Object> map) {
                        // Only the first string argument of each log event is written.
                        Logger.info("mmkvLogTag", s);
                    }
                }).build().apply(context);
        // init delegates here with channel "banma"; cips stays null until this line runs.
        cips = CIPStorageCenter.instance(context, channel, 2);
        Logger.log("databoard cips inited in channel " + channel);
        if (!ProcessUtil.isMainProcess(context)) {
            onInitFallback();
        }
    }

    // Called when initialized outside the main process; does nothing here.
    public void onInitFallback() {
    }

    @Override
    public void put(String key, Object value) {
        // Dispatches on the runtime type; any other type, and null, is silently ignored, so a
        // write happens only for these six boxed types.
        if (value instanceof String) {
            cips.setString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            cips.setInteger(key, (Integer) value);
        } else if (value instanceof Long) {
            cips.setLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            cips.setBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            cips.setFloat(key, (Float) value);
        } else if (value instanceof Double) {
            cips.setDouble(key, (Double) value);
        }
    }

    @Override
    public boolean contains(String key) {
        // DataBoard uses this both to decide whether a value changed and to decide whether to read
        // the fallback.
        return cips.isExist(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return cips.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return cips.getInteger(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return cips.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return cips.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return cips.getFloat(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return cips.getDouble(key, defaultValue);
    }



    @Override
    public void remove(String key) {
        cips.remove(key);
    }


}
