/*
 * Forms the first stage of the chain and decides which raw fixes enter the shared store. A fix is
 * dropped without a trace if it is null, mocked, out of the valid latitude or longitude range, or
 * has a zero gpstime. A valid fix is stored, and it is forwarded only when it continues the
 * current track. The first fix, a fix after a gap of more than 6000 ms, and the fifth consecutive
 * fix whose time does not advance all reset or seed the store without being forwarded.
 */
package com.meituan.android.common.locate.navipos;

/**
 * 不合格位置点过滤
 */
public final class GnssInvalidFilter extends Filter {
    private static final int TIME_BACK_NUM_LIMIT = 5;
    private static final int TIME_DELT_LIMIT = 6000;
    /**
     * Counts consecutive fixes whose gpstime is equal to or earlier than that of the last stored
     * fix.
     */
    private int timeBackCount = 0;

    public GnssInvalidFilter(FilterDataStore filterDataStore, Filter filter) {
        super(filterDataStore, filter);
    }

    @Override
    public void filterHandle(LocationInfo location) {
        if (location != null && !location.ismock() && NaviPosUtils.isLatReasonable(location.getLat())
                && NaviPosUtils.isLonReasonable(location.getLon()) && Long.compare(location.getGpstime(), 0) != 0) {

            if (filterDataStore.getLastData() == null) {
                filterDataStore.addData(location);
            } else if (location.getGpstime() - filterDataStore.getLastData().getGpstime() > TIME_DELT_LIMIT) {
                /**
                 * 两点时间差 大于6s 初始化滤波器
                 */
                filterDataStore.init();
                filterDataStore.addData(location);
            } else {
                /**
                 * 时间回推
                 */
                if (location.getGpstime() - filterDataStore.getLastData().getGpstime() <= 0) {
                    // A fix whose time goes back is still stored and forwarded until five have
                    // arrived in a row. For example, times 1000, 2000 and 2000 give a count of 1
                    // and the third fix is passed on.
                    timeBackCount++;
                } else {
                    timeBackCount = 0;
                }
                if (timeBackCount >= TIME_BACK_NUM_LIMIT) {
                    filterDataStore.init();
                    filterDataStore.addData(location);
                    timeBackCount = 0;
                } else {
                    filterDataStore.addData(location);
                    nextFilter(location);
                }
            }
        }
    }

}
