/*
 * Renders player diagnostics as rows of text by polling a DebugInfoGetter on a background executor
 * and applying the result on the main thread. The refresh cycle is a chain. The main-thread
 * Handler runs refreshTask, which hands the work to statExecutor. The executor fetches the map,
 * then posts the display update and a reschedule step back to the Handler, in that order. The
 * detached flag is set by the attach and detach callbacks and read by the reschedule step, so it
 * is the shared state that ends or restarts the chain. Device model and app version are read once
 * in the constructor, and every other row comes from the map.
 */
package com.sankuai.meituan.player.vodlibrary.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.player.vodlibrary.FileInfo;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Debug overlay that shows player diagnostics and refreshes about every 2 seconds until it is
 * detached from its window, starting 200 ms after construction or re-attachment.
 */
public class MTVodDebugView extends FrameLayout
{
    private final int refreshIntervalMs;
    /**
     * Static, so every instance submits its fetches to the one executor created in the static
     * block at the end of the class.
     */
    private static final Executor statExecutor;
    /**
     * Bound to the main looper so every posted runnable may touch views, and it also serves as the
     * timer that spaces out refresh cycles.
     */
    private final Handler handler;
    private String appVersion;
    private String deviceModel;
    private final TextView modelView;
    private final TextView appVersionView;
    private final TextView sdkVersionView;
    private final TextView playerTypeView;
    private final TextView urlView;
    private final TextView streamTypeView;
    private final TextView cpuMemView;
    private final TextView metaView;
    private final TextView vDecView;
    private final TextView aDecView;
    private final TextView playerIdView;
    private final TextView playerStateView;
    private final TextView errorCodeView;
    private final TextView firstFrameCostView;
    private final TextView frozenInfoView;
    private final TextView cacheInfoView;
    private final TextView downloadSpeedView;
    private final TextView downloadTypeView;
    private final TextView seekCostView;
    private final Runnable refreshTask;
    /**
     * Written by setDebugInfoGetter and read on the executor thread; volatile makes a newly set
     * getter visible to the next fetch.
     */
    private volatile DebugInfoGetter debugInfoGetter;
    /** Main thread only. */
    private boolean detached;
    
    public MTVodDebugView(@NonNull final Context context) {
        super(context);
        this.refreshIntervalMs = 2000;
        this.appVersion = "";
        this.deviceModel = "";
        try {
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null, and both null and empty values fall back to "unknown".
            if (TextUtils.isEmpty(this.appVersion) || this.appVersion.length() <= 0) {
                this.appVersion = "unknown";
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            this.appVersion = "unknown";
        }
        // Read once here, but showDebugInfo writes it to its row again on every refresh.
        this.deviceModel = Build.MODEL;
        // The layout must be inflated into this view before the findViewById calls below can find
        // their rows.
        LayoutInflater.from(context).inflate(FileInfo.Layout.mt_vod_debug_view, this);
        this.handler = new Handler(Looper.getMainLooper());
        this.modelView = (TextView)this.findViewById(FileInfo.Id.model);
        this.appVersionView = (TextView)this.findViewById(FileInfo.Id.appVersion);
        this.sdkVersionView = (TextView)this.findViewById(FileInfo.Id.sdkVersion);
        this.playerTypeView = (TextView)this.findViewById(FileInfo.Id.playerType);
        this.urlView = (TextView)this.findViewById(FileInfo.Id.url);
        this.streamTypeView = (TextView)this.findViewById(FileInfo.Id.streamType);
        this.cpuMemView = (TextView)this.findViewById(FileInfo.Id.cpuMem);
        this.metaView = (TextView)this.findViewById(FileInfo.Id.meta);
        this.vDecView = (TextView)this.findViewById(FileInfo.Id.vDec);
        this.aDecView = (TextView)this.findViewById(FileInfo.Id.aDec);
        this.playerIdView = (TextView)this.findViewById(FileInfo.Id.playerId);
        this.playerStateView = (TextView)this.findViewById(FileInfo.Id.playerState);
        this.errorCodeView = (TextView)this.findViewById(FileInfo.Id.errorCode);
        this.firstFrameCostView = (TextView)this.findViewById(FileInfo.Id.firstFrameCost);
        this.frozenInfoView = (TextView)this.findViewById(FileInfo.Id.frozenInfo);
        this.cacheInfoView = (TextView)this.findViewById(FileInfo.Id.cacheInfo);
        this.downloadSpeedView = (TextView)this.findViewById(FileInfo.Id.downloadSpeed);
        this.downloadTypeView = (TextView)this.findViewById(FileInfo.Id.downloadType);
        this.seekCostView = (TextView)this.findViewById(FileInfo.Id.seekCost);
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                // Collect the debug info off the main thread, then show it on the main thread
                MTVodDebugView.statExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The volatile field is read once into a local so that a concurrent
                        // setDebugInfoGetter(null) cannot clear it between the null check and the
                        // call.
                        final DebugInfoGetter getter = MTVodDebugView.this.debugInfoGetter;
                        if (getter != null) {
                            // Runs on the executor thread. A null result is passed on, and
                            // showDebugInfo ignores it, which leaves the previous text in place.
                            final Map<String, Object> debugInfo = getter.getDebugInfo();
                            MTVodDebugView.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MTVodDebugView.this.showDebugInfo(debugInfo);
                                }
                            });
                        }
                        // Rescheduled even when no getter is set, so the loop keeps polling and
                        // picks up a getter set later. The loop stops once the view is detached.
                        MTVodDebugView.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removing first keeps at most one refreshTask pending. For
                                // example, if the view is detached and re-attached while a fetch
                                // runs, onAttachedToWindow queues a run at 200 ms, and this step
                                // replaces it with the single 2000 ms run.
                                MTVodDebugView.this.handler.removeCallbacks(MTVodDebugView.this.refreshTask);
                                if (!MTVodDebugView.this.detached) {
                                    MTVodDebugView.this.handler.postDelayed(MTVodDebugView.this.refreshTask, 2000L);
                                }
                            }
                        });
                    }
                });
            }
        };
        // detached starts false, so this first cycle keeps rescheduling itself until the first
        // onDetachedFromWindow.
        this.handler.postDelayed(this.refreshTask, 200L);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach after construction posts nothing, because the constructor already
        // started the loop; the loop is restarted only after a detach.
        if (this.detached) {
            this.detached = false;
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, 200L);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        // A fetch already running on the executor still posts its display update, but its
        // reschedule step sees detached and stops the chain.
        this.handler.removeCallbacks(this.refreshTask);
    }
    
    /**
     * Runs on the main thread. Any key missing from the map shows "none", and requestLayout
     * follows because the row texts may change length.
     */
    private void showDebugInfo(final Map<String, Object> map) {
        if (map == null) {
            return;
        }
        this.modelView.setText(this.deviceModel);
        this.appVersionView.setText(this.appVersion);
        this.sdkVersionView.setText(this.getDebugValue(map, "DEBUG_INFO_SDK_VERSION"));
        this.playerTypeView.setText(this.getDebugValue(map, "DEBUG_INFO_PLAYERTYPE"));
        this.urlView.setText(this.getDebugValue(map, "DEBUG_INFO_URL"));
        this.streamTypeView.setText(this.getDebugValue(map, "DEBUG_INFO_VIDEO_TYPE"));
        this.cpuMemView.setText(this.getDebugValue(map, "DEBUG_INFO_CPU_MEM"));
        this.metaView.setText(this.getDebugValue(map, "DEBUG_INFO_METADATA"));
        this.vDecView.setText(this.getDebugValue(map, "DEBUG_INFO_VDEC_INFO"));
        this.aDecView.setText(this.getDebugValue(map, "DEBUG_INFO_ADEC_INFO"));
        this.playerIdView.setText(this.getDebugValue(map, "DEBUG_INFO_PLAYER_ID"));
        this.playerStateView.setText(this.getDebugValue(map, "DEBUG_INFO_PLAYER_STATUS"));
        this.errorCodeView.setText(this.getDebugValue(map, "DEBUG_INFO_PLAYER_ERROR"));
        this.firstFrameCostView.setText(this.getDebugValue(map, "DEBUG_INFO_FIRST_SCREEN"));
        this.frozenInfoView.setText(this.getDebugValue(map, "DEBUG_INFO_BUFFERING"));
        this.cacheInfoView.setText(this.getDebugValue(map, "DEBUG_INFO_CACHE_INFO"));
        this.downloadSpeedView.setText(this.getDebugValue(map, "DEBUG_INFO_DOWNLOAD_SPEED"));
        this.downloadTypeView.setText(this.getDebugValue(map, "DEBUG_INFO_DOWNLOAD_TYPE"));
        this.seekCostView.setText(this.getDebugValue(map, "DEBUG_INFO_SEEK_COST"));
        this.requestLayout();
    }
    
    /**
     * Uses toString of the stored value. For example, a map holding DEBUG_INFO_PLAYER_ID mapped to
     * 7 gives "7", while a missing key or a null value gives "none".
     */
    private String getDebugValue(final Map<String, Object> map, final String s) {
        if (map == null) {
            return "none";
        }
        final Object value = map.get(s);
        if (value != null) {
            return value.toString();
        }
        return "none";
    }
    
    /**
     * Takes effect on the next fetch. With null the loop keeps running but leaves the rows
     * unchanged.
     */
    public void setDebugInfoGetter(final DebugInfoGetter debugInfoGetter) {
        this.debugInfoGetter = debugInfoGetter;
    }
    
    static {
        // The static block runs once per class load, so the executor is shared for the life of the
        // process.
        statExecutor = Jarvis.newSingleThreadExecutor("mtvod_debug_stat");
    }
    
    /**
     * getDebugInfo is called on the executor thread, not the main thread. The keys read are the
     * DEBUG_INFO_ strings used in showDebugInfo, and each value is shown through its toString.
     */
    public interface DebugInfoGetter
    {
        Map<String, Object> getDebugInfo();
    }
}
