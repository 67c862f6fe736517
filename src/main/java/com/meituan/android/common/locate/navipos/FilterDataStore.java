/*
 * Holds the recent fixes shared by all the filters, as a list ordered by arrival. It keeps at most
 * FILTER_DATA_STORE_NUM entries and no entry older than PRE_TIME_LIMIT milliseconds behind the
 * newest one. init() discards the history and clears the init flag, which ExceptionPosFilter sets
 * after its warm-up. Lookups find a fix by its position in that list. The abnormal-point list is
 * created lazily and is not cleared by init().
 */
package com.meituan.android.common.locate.navipos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterDataStore {
    public static final int FILTER_DATA_STORE_NUM = 4;
    /**
     * 6500 ms.
     */
    public static final int PRE_TIME_LIMIT = 65 * 100;
    private List<LocationInfo> rawPos;
    private List<LocationInfo> abnormalPointList;
    private boolean init;

    public FilterDataStore() {
        init();
    }

    public void init() {
        rawPos = new ArrayList<>(FILTER_DATA_STORE_NUM);
        init = false;
    }

    private void deleteIndexData(int index) {
        rawPos.remove(index);
    }

    public boolean addData(LocationInfo data) {
        // The oldest entry is evicted first, so the list never grows beyond four entries.
        if (rawPos.size() >= FILTER_DATA_STORE_NUM) {
            deleteIndexData(0);
        }
        Iterator<LocationInfo> it = rawPos.iterator();
        // Stale points are dropped from the front, stopping at the first one that is recent
        // enough. For example, with times 0, 3000 and 7000, adding 8000 removes 0 and keeps 3000
        // and 7000.
        while (it.hasNext()) {
            LocationInfo locationInfo = it.next();
            if ((data.getGpstime() - locationInfo.getGpstime()) > PRE_TIME_LIMIT) {
                it.remove();
            } else {
                break;
            }
        }
        rawPos.add(data);
        return true;
    }

    public LocationInfo getLastData() {
        return rawPos.size() <= 0 ? null : rawPos.get(rawPos.size() - 1);
    }

    public void addAbnormalPos(LocationInfo abnormalPos) {
        if (abnormalPointList == null) {
            abnormalPointList = new ArrayList<>();
        }
        abnormalPointList.add(abnormalPos);
    }

    public LocationInfo getIndexData(int index) {
        // Counts back from the newest entry, so index 1 is the last point added. Callers pass
        // values from 1 up to the list size.
        return rawPos.size() < index || index > FILTER_DATA_STORE_NUM ? null : rawPos.get(rawPos.size() - index);
    }

    public List<LocationInfo> getAbnormalPointList() {
        return abnormalPointList;
    }

    /**
     * Returns null when there are fewer than two points, or when the given point is the first
     * entry or is not in the list.
     */
    public LocationInfo getPreLocation(LocationInfo locationInfo) {
        LocationInfo preLocation = null;
        if (rawPos == null || rawPos.size() <= 1) {
            return preLocation;
        }
        int index = rawPos.indexOf(locationInfo);
        if (index > 0) {
            preLocation = rawPos.get(index - 1);
        }

        return preLocation;
    }

    /**
     * A stored point gets its immediate predecessor, whether or not that predecessor is bad. A
     * point that is not stored gets the newest entry not marked bad.
     */
    public LocationInfo getLastNormLocation(LocationInfo locationInfo) {
        LocationInfo lastNormLocation = null;
        if (rawPos == null) {
            return null;
        }
        int index = rawPos.indexOf(locationInfo);
        //返回list集合中上一个index的元素。
        if (index < 0) {
            for (int i = rawPos.size() - 1; i >= 0; i--) {
                if (!rawPos.get(i).getBad()) {
                    return rawPos.get(i);
                }
            }
            return null;
        }
        if (index == 0) {
            return lastNormLocation;
        }
        lastNormLocation = rawPos.get(index - 1);
        return lastNormLocation;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public List<LocationInfo> getRawPos() {
        return rawPos;
    }

}
