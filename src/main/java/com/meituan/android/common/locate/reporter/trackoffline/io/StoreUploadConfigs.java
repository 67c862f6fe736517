package com.meituan.android.common.locate.reporter.trackoffline.io;

/**
 * The limits of a store: records per file, files kept, bytes per file, the least time between two
 * uploads of everything (ms), and the bytes a day may send over mobile data.
 */
public class StoreUploadConfigs {
    public int MAX_ITEM_NUM_IN_ONE_FILE = 100;
    public int MAX_LOCAL_RESULT_FILE_COUNT = 30;
    public long SINGLE_FILE_MAX_SIZE = 50 * 1024;
    public long UPLOAD_ALL_DATA_TIME_GAP_LIMIT = 60 * 60 * 1000;
    public long MAX_MOBILE_TRAFFIC_UPLOAD_LIMIT = 1024 * 1024;
}
