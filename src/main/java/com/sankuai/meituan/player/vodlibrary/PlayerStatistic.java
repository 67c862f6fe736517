/*
 * Turns a video player's playback events and lifecycle calls into quality reports. onPlayEvent,
 * startPlay, onPause, onResume and reset update timing fields and flags on the caller's thread,
 * such as play start, pause, buffering and loop times. The report* methods then queue tasks on one
 * shared executor that build a QosEvent, base metrics and tags and pass them to QosReporter. Tags
 * such as trace id, encode type, codec, CDN label and cache size are also set by tasks on that
 * executor, so a report that runs later sees the updated values. clearState ends each play
 * session, and the next startPlay opens a new one.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mtliveqos.QosReporter;
import com.sankuai.meituan.mtliveqos.common.QosConstants;
import com.sankuai.meituan.mtliveqos.model.QosEvent;
import com.sankuai.meituan.mtliveqos.monitor.CpuMonitor;
import com.sankuai.meituan.player.vodlibrary.stats.StatSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

public class PlayerStatistic {
    private static final String TAG = "MTVodPlayerStatistic";
    /**
     * Static, so every instance queues its report and tag-update tasks on this one "mtvod_stat"
     * executor.
     */
    private static final Executor executor = Jarvis.newSingleThreadExecutor("mtvod_stat");

    private final Context appContext;

    private VodPlayer player;
    private long prepareTime;
    private long playStartTime;
    private long createTime;
    private long firstScreenTime;
    private long stopTime;
    private long pausedTotal;
    private long pauseStartTime;
    private long loadStartTime;
    private long loadTotal;
    private long seekTotal;
    private long seekCost;
    private long seekStartTime;
    private boolean firstPlay = true;
    private boolean stopped = true;
    private boolean coldPlay = false;
    private boolean playing;
    private boolean loading;
    private boolean loopPending = false;
    private boolean paused;
    private int bufferCount = 0;
    /**
     * Starts at 1 because reportFrozenCount is sent the count before it is incremented, so the
     * first buffering event reports 1 and gets the "YES" first-frozen tag; getDebugInfo subtracts
     * 1 to show the real count.
     */
    private int bufferEventCount = 1;
    private int reportSeq = 1;
    private long loopStartTime;
    /**
     * The -1 start values here and below are sent as-is in baseMetrics until something assigns
     * them; clearState puts them back to -1.
     */
    private float outOfDiffTime = -1;
    private int logCount = 1;
    private int videoWidth;
    private int videoHeight;
    private float fps = -1;
    private float videoBitrate = -1;
    private float audioBitrate = -1;
    private float avSpeed = -1;
    private float bitrate = -1;
    /**
     * Written by the loadCacheSize task on the executor; stays -1 if no stat source is found for
     * the business page.
     */
    private volatile long cacheSize = -1;
    private volatile String encodeType = "UNKNOWN";
    private volatile String url;
    private volatile String host;
    private String cdnHost = "UNKNOWN";
    private Map<String, String> extraTags;

    private String businessPage;
    private String pageName;
    private String abTestKey;
    private String abTestValue;
    private volatile String traceId;
    private volatile String playerType;
    private volatile String videoForm;
    private volatile String videoCodec;

    /**
     * Static and overwritten by every constructor call, so all instances build trace ids from the
     * uuid of the last context passed in.
     */
    private static String uuid;

    /**
     * Keeps the application context for reporting, but takes the page name from the context passed
     * in, which yields a class or route name only if it is an Activity or directly wraps one. The
     * first trace id is set by a queued task, so it is null until that task runs.
     */
    public PlayerStatistic(Context context, VodPlayer player, String businessPage) {
        this.appContext = context.getApplicationContext();
        this.player = player;
        this.createTime = System.currentTimeMillis();
        this.businessPage = businessPage;
        uuid = GetUUID.getInstance().getUUID(context);
        this.pageName = buildPageName(findActivity(context));

        Pair<String, String> pair = AbTestHelper.getAbTestPair();

        abTestKey = pair.first;
        abTestValue = pair.second;

        refreshTraceId();
    }

    /**
     * Runs once per player event; negative codes count as errors, and every other code not listed
     * in the switch is logged and ignored.
     */
    void onPlayEvent(VodPlayer player, int event, Bundle param) {
        if (event != 2005) {
            Log.d(TAG, String.format("[PLAY_EVENT] player:%s event: %d-%s  param:%s", player.toString(), event, "", param.toString()));
        }

        // Errors are reported with the current url and end handling here, so no timing state
        // changes on an error.
        if (event < 0) {
            reportPlayError(event, url);
            return;
        }
        switch (event) {
            // EVT_MSG is read as "WIDTHxHEIGHT", e.g. "1280x720" gives width 1280 and height 720;
            // a missing part or non-numeric text throws, is swallowed, and leaves both old values
            // unchanged.
            case 2009: {
                try {
                    int videoHeight, newWidth;
                    String height = param.getString("EVT_MSG");
                    if (height != null) {
                        String arrays[] = height.split("x");
                        newWidth = Integer.parseInt(arrays[0]);
                        videoHeight = Integer.parseInt(arrays[1]);
                        this.videoWidth = newWidth;
                        this.videoHeight = videoHeight;
                    }
                } catch (Throwable e) {

                }
                break;
            }
            case 2013: {
                // Measured from prepareTime, which setUrl records, not from playStartTime.
                long cost = System.currentTimeMillis() - prepareTime;
                reportPreparedCost(cost, url);
                break;
            }
            case 2003: {
                // Cost runs from startPlay; a cold play, set through the "isColdPlay" extension
                // flag, is reported once under a separate metric, and the flag is then cleared so
                // later first frames use the normal one.
                long cost = System.currentTimeMillis() - playStartTime;
                if (coldPlay) {
                    coldPlay = false;
                    reportEnterFirstFrame(cost, url);
                } else {
                    reportFirstFrame(cost, url);
                }
                // Decoder info is read on the executor only after the first frame, when the
                // player's debug info can name the codec.
                updateDecodeInfo();
                playing = true;
                firstScreenTime = cost;
                break;
            }
            case 2004: {
                // Only completes a loop that event 6001 opened; the time from loop end to this
                // event is the loop restart cost.
                if (loopPending) {
                    loopPending = false;
                    playing = true;
                    long cost = System.currentTimeMillis() - loopStartTime;
                    reportLoopPlayCost(cost, url);
                }
                break;
            }
            case 2007: {
                // Buffering only counts while playing and not paused, so stalls before the first
                // frame or during a pause are neither counted nor timed.
                if (playing && !paused) {
                    loading = true;
                    loadStartTime = System.currentTimeMillis();
                    reportFrozenCount(bufferEventCount, url);
                    bufferEventCount = bufferEventCount + 1;
                }
                break;
            }
            case 3011: {
                long cost = System.currentTimeMillis() - prepareTime;
                reportRenderCost(cost, url);
                break;
            }
            case 2006: {
                pauseStartTime = System.currentTimeMillis();
                break;
            }
            case 2019: {
                // Only closes a seek whose start time is recorded; seekTotal is later subtracted
                // from the play duration in reset.
                if (seekStartTime > 0) {
                    paused = false;
                    seekTotal = seekTotal + (System.currentTimeMillis() - seekStartTime);
                    seekCost = System.currentTimeMillis() - seekStartTime;
                    seekStartTime = 0;
                }
                break;
            }
            case 2014: {
                // Same guard as the start of buffering; the stall length is also written into the
                // caller's Bundle as EVT_PARAM1, so whoever receives param after this method sees
                // it.
                if (loading && playing && !paused) {
                    long loadEnd = System.currentTimeMillis();
                    long cost = loadEnd - loadStartTime;
                    reportFrozenDuration(cost, url);
                    param.putLong("EVT_PARAM1", cost);
                    loading = false;
                    loadTotal = loadTotal + (System.currentTimeMillis() - loadStartTime);
                }
                break;
            }
            case 6001: {
                // Marks the end of one pass through the video: bufferCount counts completed passes
                // for reset's retry total and play count, and loopPending lets the next 2004 event
                // time the restart.
                playing = false;
                loopPending = true;
                loopStartTime = System.currentTimeMillis();
                bufferCount++;
                break;
            }
            case 2103: {
                // logCount starts at 1 and grows per event, so only the first one is tagged as the
                // first reconnect.
                reportReconnect(logCount, 0, url);
                logCount++;
                break;
            }
        }
    }

    /***
     * report the player creation event
     */
    void reportCreate() {
        Map<String, Object> extensionInfo = new HashMap<>();
        extensionInfo.put("MTLIVE_NEED_REPORT", true);
        extensionInfo.put("MTLIVE_LOCAL_VOD_TIMESTAMP", System.currentTimeMillis());
        extensionInfo.put("MTLIVE_VOD_EVENT", Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", 20001, 1, player.getPlayerType(), 4)));
        setExtensionInfo(extensionInfo);
    }

    /***
     * start statistics for playing the given url
     */
    void startPlay(String url) {
        // A session still open is finished first, so its duration and play count are reported
        // before the new url replaces the old one.
        if (!this.stopped) {
            this.reset();
        }
        // The constructor already queued the first trace id, so only later plays get a new one.
        if (!this.firstPlay) {
            this.refreshTraceId();
        }

        this.firstPlay = false;
        // An empty url is ignored by setUrl, so the previous url, host and prepareTime stay in
        // use.
        this.setUrl(url);
        this.playStartTime = System.currentTimeMillis();
        this.stopped = false;
        reportStartCount(this.url);
        Map<String, Object> extensionInfo = new HashMap<>();
        extensionInfo.put("MTLIVE_NEED_REPORT", true);
        extensionInfo.put("MTLIVE_LOCAL_VOD_TIMESTAMP", System.currentTimeMillis());
        // Same id layout as reportCreate, with 20002 giving 2000201024 for player type 2.
        extensionInfo.put("MTLIVE_VOD_EVENT", Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", 20002, 1, player.getPlayerType(), 4)));
        setExtensionInfo(extensionInfo);
    }

    /***
     * resume
     */
    synchronized void onResume() {
        paused = false;
        if (pauseStartTime > 0) {
            pausedTotal = pausedTotal + (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = 0;
        }
        if (playStartTime <= 0) {
            startPlay(url);
        }
    }

    /***
     * pause
     */
    synchronized void onPause() {
        paused = true;
        pauseStartTime = System.currentTimeMillis();
    }

    /***
     * report the finished play and clear the state
     */
    void reset() {
        long now = System.currentTimeMillis();
        if (stopTime > 0) {
            now = stopTime;
        }

        this.stopped = true;
        if (loading && playing && !paused) {
            long loadEnd = System.currentTimeMillis();
            long cost = loadEnd - loadStartTime;
            reportFrozenDuration(cost, url);
            loading = false;
            loadTotal = loadTotal + (System.currentTimeMillis() - loadStartTime);
            Log.i("MTVodPlayerStatistic", "lp_load: " + loadStartTime + ":" + loadEnd + "==" + loadTotal);
        }

        // Sums position and full passes, e.g. position 3000 ms, bufferCount 2, duration 10000 ms
        // gives 23000; it is sent as the old-style duration metric.
        long retryTotal = this.player.getCurrentPosition() + (bufferCount * this.player.getDuration());

        if (pauseStartTime > 0) {
            pausedTotal = pausedTotal + (now - pauseStartTime);
            pauseStartTime = 0;
        }

        if (seekStartTime > 0) {
            seekTotal = seekTotal + (now - seekStartTime);
            seekCost = now - seekStartTime;
            seekStartTime = 0;
        }

        int duration = 0;
        if (playStartTime > 0) {
            // Wall time minus pauses and seeks, e.g. 60000 ms since start, 5000 paused and 1000
            // seeking gives 54000 ms; it stays 0 when no start time is set.
            duration = (int) (now - playStartTime - this.pausedTotal - seekTotal);
        }
        if (retryTotal > 0 || duration > 0) {
            reportPlayDuration(duration, (int) retryTotal, url);
        }
        //play count
        reportPlayCount(bufferCount + 1, url);

        this.clearState();
    }

    void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // The encode type is first guessed from the url text; updateDecodeInfo can later set it to
        // H265 from the decoder string.
        if (url.contains("_h265")) {
            setEncodeType("H265");
        } else {
            setEncodeType("H264");
        }

        // Queued after the url is set, so the task reads the new url when it runs.
        this.loadCacheSize();

        try {
            // A url that Uri cannot parse leaves the previous host in place.
            String host = Uri.parse(url).getHost();
            this.host = host;
        } catch (Throwable ignored) {
        }

        this.prepareTime = System.currentTimeMillis();
        this.updateCdnHost(url);
    }

    /**
     * Each report method follows this pattern: it logs on the caller thread and, on the executor,
     * adds its metric to baseMetrics, builds the event and tags, and calls QosReporter; the field
     * values are read when the task runs, not when it is queued.
     */
    public void reportEnterFirstFrame(final float costMs, final String url) {
        Log.i(TAG, "reportEnterFirstFrameDuration: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_ENTER_FIRST_FRAME", costMs);

                QosEvent report = buildReport(url);

                Map<String, String> tags = buildTags();
                // The same cost is tagged with two bucket schemes: a four-level start bucket and a
                // finer eight-level one.
                tags.put("MTLIVE_VIDEO_START_PLAY_COST_LEVEL", toStartCostLevel(costMs));
                tags.put("MTLIVE_VIDEO_NOT_PLAY_COST_LEVEL", toCostLevel(costMs));

                Log.i(TAG, "reportEnterFirstFrameDuration: tag = " + tags.toString());
                QosReporter.report(appContext, report, metrics, tags);
            }
        });
    }

    public void reportFirstFrame(final float costMs, final String url) {
        Log.i(TAG, "reportFirstFrameDuration: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_START_PLAY_COST", costMs);

                QosEvent report = buildReport(url);

                Map<String, String> tags = buildTags();
                tags.put("MTLIVE_VIDEO_START_PLAY_COST_LEVEL", toStartCostLevel(costMs));
                tags.put("MTLIVE_VIDEO_NOT_PLAY_COST_LEVEL", toCostLevel(costMs));

                Log.i(TAG, "reportFirstFrameDuration: " + tags.toString());
                QosReporter.report(appContext, report, metrics, tags);
            }
        });
    }

    /**
     * Triggered by the event that follows a loop end; the tags are built twice, once for the log
     * and once for the report.
     */
    public void reportLoopPlayCost(final float costMs, final String url) {
        Log.i(TAG, "reportFirstFrameDuration: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_LOOP_PLAY_COST", costMs);

                QosEvent report = buildReport(url);

                Log.i(TAG, "reportFirstFrameDuration: " + buildTags().toString());
                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * Cost comes from prepareTime, so it excludes time before setUrl.
     */
    public void reportPreparedCost(final float costMs, final String url) {
        Log.i(TAG, "reportVideoPreparedCost: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PREPARED_COST", costMs);

                QosEvent report = buildReport(url);

                Log.i(TAG, "reportVideoPreparedCost: " + buildTags().toString());
                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    public void reportRenderCost(final float costMs, final String url) {
        Log.i(TAG, "reportVideoRenderCost: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_RENDER_COST", costMs);

                QosEvent report = buildReport(url);

                Log.i(TAG, "reportVideoRenderCost: " + buildTags().toString());
                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * count is the running stall number; toYesNo marks only count 1 as the first stall.
     */
    public void reportFrozenCount(final int count, final String url) {
        Log.i(TAG, "reportVideoFrozenCount: " + count);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_FROZEN_COUNT", (float) count);

                QosEvent report = buildReport(url);

                Map<String, String> tags = buildTags();

                tags.put("MTLIVE_VIDEO_PLAY_IS_FIRST_FROZEN", toYesNo(count));
                Log.i(TAG, "reportVideoFrozenCount: tag" + tags.toString());
                QosReporter.report(appContext, report, metrics, tags);
            }
        });
    }

    /**
     * Sent per stall; reset also sends a stall still open when the session ends.
     */
    public void reportFrozenDuration(final float costMs, final String url) {
        Log.i(TAG, "reportVideoFrozenDuration: " + costMs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_FROZEN_DURATION", costMs);

                QosEvent report = buildReport(url);

                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * Sent once per startPlay with a fixed count of 1.
     */
    public void reportStartCount(final String url) {
        Log.i(TAG, "reportPlayCount: ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_TOTAL_COUNT", (float) 1);

                QosEvent report = buildReport(url);

                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * The negative event code is sent as a float metric beside a failure count of 1.
     */
    public void reportPlayError(final int errorCode, final String url) {
        Log.i(TAG, "reportPlayErrorCount: " + errorCode);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_FAILED_COUNT", (float) 1);
                metrics.put("MTLIVE_VIDEO_PLAY_FAILED_ERROR_CODE", (float) errorCode);
                QosEvent report = buildReport(url);

                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * Reuses the failure metrics: count is the reconnect number and errorCode is always 0 from
     * onPlayEvent.
     */
    public void reportReconnect(final int count, final int errorCode, final String url) {
        Log.i(TAG, "reportPlayErrorCount: ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_FAILED_COUNT", (float) count);
                metrics.put("MTLIVE_VIDEO_PLAY_FAILED_ERROR_CODE", (float) errorCode);
                QosEvent report = buildReport(url);

                Map<String, String> tags = buildTags();
                tags.put("MTLIVE_VIDEO_PLAY_IS_FIRST_RECONNECT", toYesNo(count));
                Log.i(TAG, "reportPlayErrorCount: tag = " + tags.toString());
                QosReporter.report(appContext, report, metrics, tags);
            }
        });
    }

    /**
     * retryCount carries reset's position-plus-passes total, sent under the "OLD" duration metric.
     */
    public void reportPlayDuration(final int playDuration, final int retryCount, final String url) {
        Log.i(TAG, "reportPlayDuration: " + playDuration);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_DURATION", (float) playDuration);
                metrics.put("MTLIVE_VIDEO_PLAY_DURATION_OLD", (float) retryCount);

                QosEvent report = buildReport(url);

                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    public void reportPlayCount(final int count, final String url) {
        Log.i(TAG, "reportPlayCount: " + count);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> metrics = baseMetrics();

                metrics.put("MTLIVE_VIDEO_PLAY_COUNT", (float) count);

                QosEvent report = buildReport(url);

                QosReporter.report(appContext, report, metrics, buildTags());
            }
        });
    }

    /**
     * Reads "isColdPlay" right away on the caller thread, which changes how the next first frame
     * is reported; it sends a report only when MTLIVE_NEED_REPORT is Boolean true.
     */
    void setExtensionInfo(final Map<String, Object> info) {
        Log.i(TAG, "setExtensionInfo: " + (info == null ? "null" : info.toString()));

        if (info == null) {
            return;
        }

        Object obj = info.get("isColdPlay");
        if (obj instanceof Boolean) {
            this.coldPlay = (boolean) (Boolean) obj;
        }

        obj = info.get("MTLIVE_NEED_REPORT");
        boolean report = obj instanceof Boolean ? (boolean) (Boolean) obj : false;
        if (report) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, Float> metrics = baseMetrics();
                    Map<String, String> tags = buildTags();

                    // The map is read when the task runs, not when it is queued, so later changes
                    // by the caller show up in the report.
                    for (Map.Entry<String, Object> entry : info.entrySet()) {
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        Object data = entry.getValue();
                        // Numbers go into both metrics and tags; strings go only into tags; any
                        // other type, such as the Boolean flags, is skipped.
                        if (isNumber(data)) {
                            metrics.put(entry.getKey(), toFloat(data, -1));
                            tags.put(entry.getKey(), String.valueOf(data));
                        } else if (data instanceof String) {
                            try {
                                String value = (String) data;
                                tags.put(entry.getKey(), value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    QosEvent report = buildReport(url);

                    QosReporter.report(appContext, report, metrics, tags);
                }
            });

        }
    }

    /**
     * Only the four boxed types Long, Integer, Float and Double count; Short, Byte and BigDecimal
     * do not.
     */
    private boolean isNumber(Object number) {
        if (number == null) {
            return false;
        }

        return number instanceof Long || number instanceof Integer || number instanceof Float || number instanceof Double;
    }

    /**
     * Long-to-float keeps only 24 bits of mantissa, so large values such as millisecond timestamps
     * near 2^40 round to steps of 2^17 ms.
     */
    private float toFloat(Object number, float defaultValue) {
        if (number instanceof Long) {
            return (Long) number;
        }

        if (number instanceof Integer) {
            return (Integer) number;
        }

        if (number instanceof Float) {
            return (Float) number;
        }

        if (number instanceof Double) {
            return (float) (double) (Double) number;
        }

        return defaultValue;
    }

    /**
     * Unwraps only one ContextWrapper level; an Activity wrapped twice yields null and the page
     * name becomes "UNKNOWN".
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return (Activity) base;
            }
        }

        return null;
    }

    /**
     * Pages launched with an "mrn_biz" query parameter are named by route, e.g. mrn_biz=a,
     * mrn_entry=b, mrn_component=c gives "rn|a|b|c", with the text "null" for a missing entry or
     * component; otherwise the Activity class name is used.
     */
    private String buildPageName(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String mrrBizName = uri.getQueryParameter("mrn_biz");
                if (TextUtils.isEmpty(mrrBizName)) {
                    return activity.getClass().getName();
                } else {
                    return "rn|" + mrrBizName + "|" + uri.getQueryParameter("mrn_entry") + "|" + uri.getQueryParameter("mrn_component");
                }
            }

            return activity.getClass().getName();
        }

        return "UNKNOWN";
    }

    /**
     * Builds a fresh map per report from CPU readings and the current stream fields; width and
     * height are 0 before the first size event and after clearState.
     */
    private Map<String, Float> baseMetrics() {
        Map<String, Float> metrics = new HashMap<>();

        metrics.put("MTLIVE_CPU_APP", CpuMonitor.getAppCpuUsage());
        metrics.put("MTLIVE_CPU_SYS", CpuMonitor.getSystemCpuUsage());
        metrics.put("MTLIVE_FPS", this.fps);
        metrics.put("MTLIVE_VIDEO_BITRATE", this.videoBitrate);
        metrics.put("MTLIVE_AUDIO_BITRATE", this.audioBitrate);
        metrics.put("MTLIVE_AV_SPEED", this.avSpeed);
        metrics.put("MTLIVE_VIDEO_OUT_OF_DIFF_TIME", this.outOfDiffTime);
        metrics.put("MTLIVE_LOCAL_VOD_TIMESTAMP", (float) System.currentTimeMillis());
        metrics.put("MTLIVE_VIDEO_WIDTH", (float) this.videoWidth);
        metrics.put("MTLIVE_VIDEO_HEIGHT", (float) this.videoHeight);

        return metrics;
    }

    /**
     * Formats the stats for display; bitrate is clamped to 0 when unset, while audio and video
     * bitrates are divided by 1000, so an unset -1 shows as -0.001.
     */
    public Map<String, Object> getDebugInfo() {
        Map<String, Object> debugInfo = new HashMap<>();

        float bitrate = this.bitrate > 0 ? this.bitrate : 0;

        debugInfo.put("DEBUG_INFO_METADATA", this.videoWidth + "*" + this.videoHeight + "," + bitrate + "kbs," + this.fps + "fps");
        debugInfo.put("DEBUG_INFO_FIRST_SCREEN", this.firstScreenTime + "ms");
        debugInfo.put("DEBUG_INFO_DOWNLOAD_SPEED", this.avSpeed + "kB/s");
        debugInfo.put("DEBUG_INFO_SEEK_COST", this.seekCost + "ms");
        debugInfo.put("DEBUG_INFO_BUFFERING", (bufferEventCount - 1) + "," + this.loadTotal + "ms");
        debugInfo.put("DEBUG_INFO_ADEC_INFO", " , ," + (this.audioBitrate / 1000) + "kbs, hz, channel");
        debugInfo.put("DEBUG_INFO_VDEC_INFO", " , ," + (this.videoBitrate / 1000) + "kbs");

        return debugInfo;
    }

    /**
     * An empty url argument falls back to the instance's current url, so reports queued before any
     * url was set still get one if it has been set by the time they run.
     */
    private QosEvent buildReport(String url) {
        QosEvent report = new QosEvent();

        report.videoType = QosConstants.VideoType.VOD;
        report.playerType = toPlayerType(player.getPlayerType());
        report.timestamp = System.currentTimeMillis();
        report.url = TextUtils.isEmpty(url) ? this.url : url;
        report.resolution = videoWidth + "x" + videoHeight;

        return report;
    }

    /**
     * A new HashMap each call, so callers may add tags freely; extraTags are added last and
     * override any built-in tag with the same key, and null values are kept as null.
     */
    private Map<String, String> buildTags() {
        Map<String, String> tag = new HashMap<>();

        tag.put("MTLIVE_BUSINESS_PAGE", businessPage);
        tag.put("MTLIVE_VIDEO_PLAYER_TYPE", playerType);
        tag.put("MTLIVE_VIDEO_FORM", videoForm);
        tag.put("MTLIVE_VIDEO_ENCODE_TYPE", encodeType);
        tag.put("MTLIVE_TRACE_ID", traceId);

        tag.put("MTLIVE_PAGE_NAME", pageName);
        tag.put("MTLIVE_ABTEST_KEY", abTestKey);
        tag.put("MTLIVE_ABTEST_VALUE", abTestValue);
        tag.put("MTLIVE_RESOLUTION", videoWidth + "x" + videoHeight);
        tag.put("MTLIVE_HOST", cdnHost);
        tag.put("MTLIVE_DOMAIN", host);
        tag.put("MTPLAYER_VIDEO_CODEC", videoCodec);
        tag.put("MTPLAYER_VIDEO_PLAY_CACHE_SIZE", String.valueOf(cacheSize));

        tag.put("MTLIVE_LOCAL_VOD_TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        if (extraTags != null) {
            tag.putAll(extraTags);
        }

        return tag;
    }

    /**
     * Maps the player's int type to the reporter's enum; any value other than 1 to 4 becomes
     * UNKNOW.
     */
    private QosConstants.PlayerType toPlayerType(int type) {
        switch (type) {
            case 1:
                return QosConstants.PlayerType.MT_VOD_PLAYER;
            case 2:
                return QosConstants.PlayerType.TX_VOD_PLAYER;
            case 3:
                return QosConstants.PlayerType.ANDROID_VOD_PLAYER;
            case 4:
                return QosConstants.PlayerType.KS_VOD_PLAYER;
            default:
                return QosConstants.PlayerType.UNKNOW;
        }
    }

    /**
     * Each label names the lower bound of its bucket, e.g. 1500 ms is "1000ms" and 25000 ms is
     * "20000ms", while anything at or below 100 ms is "OTHER".
     */
    private String toCostLevel(float ms) {
        if (ms <= 100) {
            return "OTHER";
        }

        if (ms <= 200) {
            return "100ms";
        }

        if (ms <= 1000) {
            return "200ms";
        }

        if (ms <= 2000) {
            return "1000ms";
        }

        if (ms <= 5000) {
            return "2000ms";
        }

        if (ms <= 10000) {
            return "5000ms";
        }

        if (ms <= 20000) {
            return "10000ms";
        }

        return "20000ms";
    }

    /**
     * Used with 1-based counters, so only the first stall or reconnect is tagged "YES".
     */
    private String toYesNo(int count) {
        return count == 1 ? "YES" : "NO";
    }

    /**
     * Coarser buckets for start cost, e.g. 150 ms is "From100To200ms" and 1000 ms is still
     * "From200To1000ms".
     */
    private String toStartCostLevel(float ms) {
        if (ms <= 100) {
            return "LessThan100ms";
        }

        if (ms <= 200) {
            return "From100To200ms";
        }

        if (ms <= 1000) {
            return "From200To1000ms";
        }

        return "MoreThan1000ms";
    }

    private String newTraceId() {
        // Combines uuid, business page, current milliseconds and a random 0 to 9999 suffix.
        return "vod_" + uuid + "_" + businessPage + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000);
    }

    /**
     * Runs on the executor so the new id is in place for reports queued after it.
     */
    void refreshTraceId() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                traceId = newTraceId();
            }
        });
    }

    /**
     * The cache size for the current url is looked up on the executor; if no source is found, the
     * old value stays.
     */
    void loadCacheSize() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StatSource source = CacheUtil.getStatSource(appContext, businessPage);
                if (source != null) {
                    cacheSize = source.getLong(url);
                }
            }
        });
    }

    /**
     * Set on the executor so it is ordered with updateDecodeInfo, which queues later on the first
     * frame and can override this url-based guess.
     */
    void setEncodeType(final String encodeType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PlayerStatistic.this.encodeType = encodeType;
            }
        });
    }

    /**
     * Checked on both threads; on the executor any error reading the player's debug info is
     * swallowed and the codec and encode type keep their values.
     */
    void updateDecodeInfo() {
        if (player == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    return;
                }
                try {
                    Map<String, Object> map = player.getDebugInfo();
                    if (map != null) {
                        Object obj = map.get("DEBUG_INFO_VDEC_INFO");
                        if (obj instanceof String) {
                            // A decoder string containing "hevc" forces H265 even if the url had
                            // no "_h265" marker.
                            if (obj.toString().contains("hevc")) {
                                PlayerStatistic.this.encodeType = "H265";
                            }
                            videoCodec = obj.toString();
                        }
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Labels the CDN by matching host substrings in the url; a url that matches none leaves the
     * previous label, which clearState resets to "UNKNOWN".
     */
    void updateCdnHost(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (url.contains("video-tx.cdn.example") || url.contains("video.cdn.example")) {
                    cdnHost = "TX-CLOUD";
                } else if (url.contains("video-ks.cdn.example")) {
                    cdnHost = "KS-CLOUD";
                } else if (url.contains("video-kuai.cdn.example")) {
                    cdnHost = "KUAI-CLOUD";
                } else if (url.contains("video-hw.cdn.example")) {
                    cdnHost = "HW-CLOUD";
                }
            }
        });
    }

    /**
     * A custom report on the given context with only a count and business id tag, without the base
     * metrics or event used by the other reports.
     */
    void reportPlayerCount(final Context context, final int count, final String businessId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> tags = new HashMap<>();
                Log.i(TAG, "logVideoPlayerCount: " + count);
                tags.put("MTVodPlayer-PlayerCount", String.valueOf(count));
                tags.put("BUSINESS_ID", String.valueOf(businessId));
                QosReporter.reportCustom(context, tags, "MTVodPlayer-PlayerCount");
            }
        });
    }

    /**
     * Resets per-session counters and stream stats; url, host, playStartTime, trace id, encode
     * type and codec are left as they are.
     */
    void clearState() {
        playing = false;
        coldPlay = false;
        loading = false;
        firstScreenTime = 0;
        loopStartTime = 0;
        pauseStartTime = 0;
        pausedTotal = 0;
        stopTime = 0;
        loadStartTime = 0;
        loadTotal = 0;
        loopPending = false;
        paused = false;
        seekTotal = 0;
        seekCost = 0;
        seekStartTime = 0;
        bufferCount = 0;
        logCount = 1;
        bufferEventCount = 1;
        videoWidth = videoHeight = 0;
        cacheSize = -1;
        fps = videoBitrate = audioBitrate = avSpeed = bitrate = -1;
        cdnHost = "UNKNOWN";
    }
}
