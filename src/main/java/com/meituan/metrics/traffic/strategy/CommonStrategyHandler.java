/*
 * Accumulates each traffic sample into the shared window stats and the live-stream record list,
 * then flags the request when summed mobile traffic across live records exceeds a background limit
 * or a total limit. check validates the request and calls accumulate. It then either updates the
 * matching live record or appends a new one, and finally calls evaluate, which writes reason,
 * mobileTotal and value into request.output. The stats object and the record list are both changed
 * in place, so every call grows them, whether or not a report follows.
 */
package com.meituan.metrics.traffic.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficWindowStats;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.common.utils.NetWorkUtils;

import java.util.List;

public class CommonStrategyHandler extends AbstractStrategyHandler {
    /**
     * Byte limits compared with strict greater-than in evaluate: bgMaxBytes against summed mobile
     * background traffic, totalMaxBytes against summed mobile background plus foreground traffic.
     */
    private long bgMaxBytes;
    private long totalMaxBytes;

    public CommonStrategyHandler(long bgMaxBytes, long totalMaxBytes) {
        this.bgMaxBytes = bgMaxBytes;
        this.totalMaxBytes = totalMaxBytes;
    }

    @SuppressLint("LongLogTag")
    private long accumulate(@NonNull final TrafficRecord record, @NonNull final TrafficWindowStats stats) {
        //获取网络监控总数据
        stats.rxBytes += record.rxBytes;
        stats.txBytes += record.txBytes;

        long total = record.rxBytes + record.txBytes;
        stats.total += total;

        // Wi-Fi versus mobile, and foreground versus background, are judged by the state at the
        // moment of this call, not when the bytes were transferred.
        if (NetWorkUtils.isWifiConnected(MetricsManager.getInstance().getContext())) {
            stats.wifiBytes += total;
        } else {
            stats.mobileBytes += total;
        }

        if (AppBus.getInstance().isForeground()) {
            stats.foregroundBytes += total;
        } else {
            stats.backgroundBytes += total;
        }
        return total;
    }

    @SuppressLint("LongLogTag")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean check(@NonNull StrategyRequest request) {

        TrafficRecord record = request.getTrafficRecord();
        TrafficWindowStats stats = request.getStats();

        TrafficRecord.LiveRecord mRecord = request.getRecord();
        List<TrafficRecord.LiveRecord> mtLives = request.getRecords();

        Context context = MetricsManager.getInstance().getContext();
        // Any missing input aborts before accumulate, so nothing is counted for that sample.
        if (record == null || mRecord == null || mtLives == null || stats == null || context == null) {
            if (KiteFly.isDebug) {
                android.util.Log.d("CommonStrategyHandler", "handleStrategyRequest is null");
            }
            return false;
        }

        final long total = accumulate(record, stats);

        //查找当前直播对象
        if (mtLives.contains(mRecord)) {
            TrafficRecord.LiveRecord mtLiveLocal = null;
            for (TrafficRecord.LiveRecord live : mtLives) {
                if (live != null && live.equals(mRecord)) {
                    mtLiveLocal = live;
                    break;
                }
            }

            if (mtLiveLocal == null) {
                if (KiteFly.isDebug) {
                    android.util.Log.d("CommonStrategyHandler", "mtLiveLocal is null");
                }
                return false;
            }

            // Only mobile traffic is charged to the live record; Wi-Fi samples still reach stats
            // through accumulate but leave these totals unchanged.
            if (!NetWorkUtils.isWifiConnected(context)) {
                //前后台流量
                if (AppBus.getInstance().isForeground()) {
                    mtLiveLocal.mobileForegroundTotal += total;
                } else {
                    mtLiveLocal.mobileBackgroundTotal += total;
                }
            }

            mtLiveLocal.endTime = System.currentTimeMillis();
            mtLiveLocal.duration = mtLiveLocal.endTime - mtLiveLocal.startTime;
        } else {
            // A first sample for an unseen stream stores a new copy rather than mRecord itself,
            // seeded with this sample's mobile bytes; its end time and duration are only set by
            // the matching branch above.
            TrafficRecord.LiveRecord mTLiveRef = new TrafficRecord.LiveRecord();
            mTLiveRef.startTime = System.currentTimeMillis();

            mTLiveRef.rate = mRecord.rate;
            mTLiveRef.streamUrl = mRecord.streamUrl;
            mTLiveRef.liveType = mRecord.liveType;
            mTLiveRef.resolution = mRecord.resolution;

            if (!NetWorkUtils.isWifiConnected(context)) {
                //前后台流量
                if (AppBus.getInstance().isForeground()) {
                    mTLiveRef.mobileForegroundTotal = total;
                } else {
                    mTLiveRef.mobileBackgroundTotal = total;
                }
            }

            mtLives.add(mTLiveRef);
        }
        return evaluate(request, mtLives);
    }

    private boolean evaluate(@NonNull final StrategyRequest request, @NonNull final List<TrafficRecord.LiveRecord> mtLives) {
        if (CollectionUtils.isEmpty(mtLives)) {
            if (KiteFly.isDebug) {
                android.util.Log.d("CommonStrategyHandler", "mtLives is empty");
            }
            return false;
        }
        if (request.output == null) {
            if (KiteFly.isDebug) {
                android.util.Log.d("CommonStrategyHandler", "mOutPutRequest is null");
            }
            return false;
        }
        long statForBg = 0;
        long statMax = 0;
        // Sums are running totals and both limits are tested after each record, so a later
        // crossing overwrites an earlier one, and TOTAL_NETSTAT wins over BG_NETSTAT on the same
        // record. With bgMaxBytes 100 and totalMaxBytes 500, records (bg 60, fg 100) then (bg 50,
        // fg 400) give 60/160, then 110/610. Both limits fire on the second record, and output
        // ends as TOTAL_NETSTAT with value 610.
        for (TrafficRecord.LiveRecord record : mtLives) {
            // Records without a stream URL are left out of both sums.
            if (null == record || TextUtils.isEmpty(record.streamUrl)) {
                continue;
            }
            statForBg += record.mobileBackgroundTotal;
            statMax += record.mobileBackgroundTotal + record.mobileForegroundTotal;

            if (statForBg > bgMaxBytes) {
                request.output.reason = "BG_NETSTAT";
                request.output.mobileTotal = statForBg;
                request.output.value = statForBg;
                if (KiteFly.isDebug) {
                    android.util.Log.d("CommonStrategyHandler", "statForBg:" + statForBg + "record.statMobileTotalMaxForBg:");
                }
            }

            if (statMax > totalMaxBytes) {
                request.output.reason = "TOTAL_NETSTAT";
                request.output.mobileTotal = statMax;
                request.output.value = statMax;
                if (KiteFly.isDebug) {
                    android.util.Log.d("CommonStrategyHandler", "statMax:" + statMax + "record.statMobileTotalMax: ");
                }
            }
        }

        // True only if some limit set a reason on this output.
        return !TextUtils.isEmpty(request.output.reason);
    }
}
