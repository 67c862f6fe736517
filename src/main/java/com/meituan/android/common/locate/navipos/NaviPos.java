/*
 * Acts as the single process-wide entry point for filtering navigation positions. init() builds
 * one FilterDataStore and wires the stages in the order GnssInvalidFilter, GnssNoMoveFilter,
 * ExceptionPosFilter, MotionTypeJudgeFilter, with all of them sharing that store. Each fix passed
 * to getLocaiton runs through the chain only in VEHICLE mode, and the stages annotate it in place.
 * Because the mode starts as UNKNOW, setNaviTypeEnum(VEHICLE) must be called before any fix is
 * processed.
 */
package com.meituan.android.common.locate.navipos;

public class NaviPos {
    /**
     * volatile together with the double check in getInstance publishes a fully built instance to
     * other threads, while taking the lock only on the first call.
     */
    private static volatile NaviPos instance;


    private MotionTypeJudgeFilter motionTypeJudgeFilter;
    private ExceptionPosFilter exceptionPosFilter;
    private GnssNoMoveFilter gnssNoMoveFilter;
    private GnssInvalidFilter invalidFilter;
    private FilterDataStore filterDataStore;
    private NaviTypeEnum naviTypeEnum;

    private NaviPos() {
        init();
    }

    public static NaviPos getInstance() {
        if (instance == null) {
            synchronized (NaviPos.class) {
                if (instance == null) {
                    instance = new NaviPos();
                }
            }
        }
        return instance;
    }

    /**
     * The same object is returned whether or not a stage stopped the chain early, so callers read
     * the flags it carries. Any other mode returns null.
     */
    public LocationInfo getLocaiton(LocationInfo locationInfo) {
        switch (naviTypeEnum) {
            case VEHICLE:
                invalidFilter.filterHandle(locationInfo);
                return locationInfo;
            default:
                return null;
        }
    }

    /**
     * Calling this again discards all stored history and the mode, because the store and the
     * stages are rebuilt and the mode goes back to UNKNOW.
     */
    public void init() {
        filterDataStore = new FilterDataStore();
        motionTypeJudgeFilter = new MotionTypeJudgeFilter(filterDataStore);
        exceptionPosFilter = new ExceptionPosFilter(filterDataStore, motionTypeJudgeFilter);
        gnssNoMoveFilter = new GnssNoMoveFilter(filterDataStore, exceptionPosFilter);
        invalidFilter = new GnssInvalidFilter(filterDataStore, gnssNoMoveFilter);
        naviTypeEnum = NaviTypeEnum.UNKNOW;
    }

    public void setNaviTypeEnum(NaviTypeEnum naviTypeEnum) {
        this.naviTypeEnum = naviTypeEnum;
    }
}
