package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.metrics.util.TimeUtil;

/**
 * Today's traffic per business, kept in the CIPS channel "metrics_traffic_record" (keys
 * "&lt;date&gt;_&lt;business&gt;_up|down"), fed by the record queue (TrafficRecordProcessHandler):
 * each record is added to its business's totals and handed on to the traces registered with
 * TrafficTraceDispatcher, with its flow type (1000 or 1001).
 */
public class TrafficRecordStore {
    public static final String CHANNEL = "metrics_traffic_record";
    private static final TrafficRecordStore INSTANCE = new TrafficRecordStore();

    public static TrafficRecordStore getInstance() {
        return INSTANCE;
    }

    public synchronized void processRecord(Context context, TrafficRecord record, int flowType) {
        if (context == null || record == null) {
            return;
        }
        CIPStorageCenter storage = CIPStorageCenter.instance(context, CHANNEL);
        String prefix = TimeUtil.currentSysDate() + "_" + businessOf(record) + "_";
        storage.setLong(prefix + "up", storage.getLong(prefix + "up", 0) + Math.max(0, record.txBytes));
        storage.setLong(prefix + "down", storage.getLong(prefix + "down", 0) + Math.max(0, record.rxBytes));
        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(record, flowType);
    }

    /** Today's bytes of a business: [up, down]. */
    public long[] getToday(Context context, String business) {
        CIPStorageCenter storage = CIPStorageCenter.instance(context, CHANNEL);
        String prefix = TimeUtil.currentSysDate() + "_" + (TextUtils.isEmpty(business) ? "unknown" : business) + "_";
        return new long[]{storage.getLong(prefix + "up", 0), storage.getLong(prefix + "down", 0)};
    }

    private static String businessOf(TrafficRecord record) {
        return TextUtils.isEmpty(record.businessName) ? "unknown" : record.businessName;
    }
}
