package com.meituan.android.common.locate.statusmanager;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The locating purposes (MTLocationPurpose) of the loaders now running, counted per purpose; the
 * purposes in use are written to the Logan log as they change.
 */
public class StatusManager {

    private static final StatusManager INSTANCE = new StatusManager();

    private final Map<String, Integer> purposes = new HashMap<>();

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addLocationPurpose(String purpose) {
        if (purpose == null) {
            return;
        }
        Integer count = purposes.get(purpose);
        purposes.put(purpose, count == null ? 1 : count + 1);
        LocateLogUtil.log2Logan("locatesdk: purposes " + purposes);
    }

    public synchronized void removeLocationPurpose(String purpose) {
        Integer count = purposes.get(purpose);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            purposes.remove(purpose);
        } else {
            purposes.put(purpose, count - 1);
        }
        LocateLogUtil.log2Logan("locatesdk: purposes " + purposes);
    }
}
