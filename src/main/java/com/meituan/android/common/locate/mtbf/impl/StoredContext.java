/*
 * Stores one crash record under a given file name through a StoredCIPFile supplied by
 * insertStrategy, which must be called before doStrategy or nothing is stored.
 */
package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.StrategyContext;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;

public class StoredContext implements StrategyContext<StoredCIPFile> {
    private static final String TAG = "StoredContext>";
    private String mFileName;
    private StringBuilder mCrashData;
    private StoredCIPFile mStoredDevice;
    
    public StoredContext(String name , StringBuilder crashData) {
        mFileName = name;
        mCrashData = crashData;
    }
    
    @Override
    public boolean doStrategy() {
        if(null == mStoredDevice) {
            return false;
        }
        
        // Returns true once the file is obtained and the write is issued, since write reports its
        // own failures only in the log. A null file means either that the store is unusable or
        // that the file limit is reached, and the log line tells which.
        File file = mStoredDevice.createNewFile(mFileName);
        if(null != file) {
            mStoredDevice.write(file, mCrashData);
            return true;
        }
        
        LogUtils.d(TAG + (mStoredDevice.isAvailable() ? "crash file number has reached limit" : "failed to access stored device"));
        return false;
    }

    @Override
    public void insertStrategy(StoredCIPFile strategy) {
        mStoredDevice = strategy;
    }
}
