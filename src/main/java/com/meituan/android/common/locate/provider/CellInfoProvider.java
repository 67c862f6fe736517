/*
 * Keeps one process-wide reader of the telephony service's cell list. getSingleton builds it once
 * from the application context. Each getCellInfos call replaces the kept list with a copy of a
 * fresh non-null answer, and returns the kept list in every case.
 */
package com.meituan.android.common.locate.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells the phone sees, read from the telephony service when getCellInfos is called (needs
 * the fine location permission; without it the last read list stays). The last list is kept.
 */
public class CellInfoProvider {

    /**
     * Volatile so that the double-checked creation in getSingleton hands other threads a fully
     * built instance.
     */
    private static volatile CellInfoProvider sInstance;

    private final Context mContext;
    private final TelephonyManager mTelephonyManager;
    /**
     * Starts empty, so callers get an empty list, never null, before the first successful read.
     */
    private volatile List<CellInfo> mCellInfos = new ArrayList<>();

    private CellInfoProvider(Context context) {
        mContext = context.getApplicationContext();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static CellInfoProvider getSingleton(Context context) {
        if (sInstance == null) {
            synchronized (CellInfoProvider.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; later calls return this instance
                    // and ignore their context.
                    sInstance = new CellInfoProvider(context);
                }
            }
        }
        return sInstance;
    }

    public List<CellInfo> getCellInfos() {
        if (mTelephonyManager != null && mContext.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                List<CellInfo> cellInfos = mTelephonyManager.getAllCellInfo();
                if (cellInfos != null) {
                    // A new list is made, so the kept list does not share the telephony service's
                    // list object; a null answer keeps the previous list.
                    mCellInfos = new ArrayList<>(cellInfos);
                }
            } catch (SecurityException e) {
                // A SecurityException is logged and the previous list is returned.
                LogUtils.log(getClass(), e);
            }
        }
        return mCellInfos;
    }
}
