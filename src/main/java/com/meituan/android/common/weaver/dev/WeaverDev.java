/*
 * Entry point of the dev tooling. init builds one process-wide instance that loads FFPDebugConfig
 * from local storage as JSON and applies its tracer, debug panel and log switches, then turns on
 * debug mode for the ffp-dev Horn config and preloads it. The grid overlay is shown or hidden
 * through a bound ISlice service, and start times and grid bits are pushed to it; every push is
 * skipped while no service is connected. updateStorage writes the shared config back, and
 * changeTracer swaps the global tracer, closing the old one and starting the new.
 */
package com.meituan.android.common.weaver.dev;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.weaver.dev.debugcenter.FFPDebugImpl;
import com.meituan.android.common.weaver.dev.debugcenter.ISlice;
import com.meituan.android.common.weaver.dev.debugcenter.SliceService;
import com.meituan.android.common.weaver.dev.tracer.ActivityCallbackTrace;
import com.meituan.android.common.weaver.dev.tracer.CloseableTracer;
import com.meituan.android.common.weaver.dev.tracer.ReflectHide;
import com.meituan.android.common.weaver.dev.tracer.SysTrace;
import com.meituan.android.common.weaver.impl.utils.FFPDebugger;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;
import com.meituan.msc.dev.aop.PerfTraceHelper;

import java.util.Map;

/**
 * API
 */
public class WeaverDev {

    /**
     * Storage key under which the JSON of FFPDebugConfig is kept.
     */
    static String KEY_DEBUG = "debug";

    /**
     * Volatile so the double-checked init publishes a fully built instance to other threads.
     */
    public static volatile WeaverDev sWeaverDev;
    private final CIPStorageCenter mStorage;
    public final Context mContext;
    /**
     * Set by the connection callbacks; null before the first connection and after a disconnect.
     */
    private ISlice mSlice;

    /**
     * Passing false clears the flag but keeps any installed logger, which is why isWithLog checks
     * both.
     */
    public static void withLog(boolean log) {
        FFPDebugConfig.sConfig.logVerbose = log;
        if (log) {
            Logger.sLogger = new LoggerImpl();
        }
    }


    /**
     * Passing false leaves the current debugger in place.
     */
    public static void withDebugPanel(boolean withDebugPanel) {
        if (withDebugPanel) {
            FFPDebugger.debuger = new FFPDebugImpl();
        }
    }


    /**
     * Double-checked locking: once an instance exists, later calls do nothing, whatever context
     * they pass.
     */
    public static void init(@NonNull Context context) {
        if (sWeaverDev == null) {
            synchronized (WeaverDev.class) {
                if (sWeaverDev == null) {
                    sWeaverDev = new WeaverDev(context);
                }
            }
        }
    }

    private WeaverDev(Context context) {
        // The application context is kept where available, so a passed Activity is not held by the
        // static instance.
        final Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        mContext = context;
        ReflectHide.context = context;
        ActivityCallbackTrace.context = context;

        mStorage = CIPStorageCenter.instance(mContext, "weaver-dev");
        // A missing entry yields null, Gson turns null input into null, and the defaults stay;
        // parse errors are caught and printed, leaving the defaults too.
        String raw = mStorage.getString(KEY_DEBUG, null);
        try {
            FFPDebugConfig config = new Gson().fromJson(raw, FFPDebugConfig.class);
            if (config != null) {
                FFPDebugConfig.sConfig = config;
                // Only "sys" is honoured; any other tracker value is cleared so updateStorage does
                // not persist it.
                if ("sys".equals(FFPDebugConfig.sConfig.tracker)) {
                    changeTracer(new SysTrace());
                } else {
                    FFPDebugConfig.sConfig.tracker = null;
                }
                // Either flag needs the debug panel.
                if (config.showForeground || config.blankDebug) {
                    withDebugPanel(true);
                }
                if (config.logVerbose) {
                    withLog(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //开启ffp-dev的Horn调试模式
        Horn.debug(mContext, "ffp-dev", true);
        //预拉取ffp-dev的Horn配置
        Horn.preload("ffp-dev");
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.getLogger().d("Slice连接成功");
            // Showing right away completes show18Grid, the only caller that starts the binding.
            mSlice = ISlice.Stub.asInterface(service);
            try {
                mSlice.show();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSlice = null;
        }
    };

    /**
     * Binding is asynchronous; mSlice stays null until onServiceConnected, so update calls made
     * meanwhile are ignored.
     */
    private void connectionSlice() {
        Toast.makeText(mContext, "服务启动中", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, SliceService.class);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void show18Grid() {
        // The first call binds and the panel is shown once connected; later calls show it
        // directly.
        if (mSlice == null) {
            connectionSlice();
        } else {
            try {
                mSlice.show();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void hide18Grid() {
        if (mSlice != null) {
            try {
                mSlice.hide();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onStart(long startTime) {
        if (mSlice != null) {
            try {
                mSlice.updateStartEvent(startTime);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void updateGrids(int gridBits, boolean fullScreenOrReachBottom) {
        if (mSlice != null) {
            try {
                mSlice.updateGrids(gridBits, fullScreenOrReachBottom);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void update18Grids(int bitsRaw, int bitsRelated, int bitsHit, int bitsPic, int bitsDraw) {
        if (mSlice != null) {
            try {
                mSlice.update18Grids(bitsRaw, bitsRelated, bitsHit, bitsPic, bitsDraw);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the flag is set and a logger is installed.
     */
    public boolean isWithLog() {
        return FFPDebugConfig.sConfig.logVerbose && Logger.sLogger != null;
    }

    public void updateStorage() {
        mStorage.setString(KEY_DEBUG, new Gson().toJson(FFPDebugConfig.sConfig));
    }


    /**
     * Synchronized so swaps through the instance do not interleave; the previous closeable tracer
     * is closed before the new one is started.
     */
    public synchronized void changeTracer(ITracer tracer) {
        ITracer last = Weaver.sTracer;
        if (last instanceof CloseableTracer) {
            ((CloseableTracer) last).close();
        }
        if (tracer instanceof CloseableTracer) {
            ((CloseableTracer) tracer).start();
        }
        Weaver.sTracer = tracer;
    }

    public static boolean isSysTrace() {
        return Weaver.sTracer instanceof SysTrace;
    }

    /**
     * Installs a tracer backed by PerfTraceHelper in which async sections and counters do nothing
     * and traceInstant ends a perf trace. It also turns on full sampling and, when the instance
     * exists, persists the config.
     */
    public static void devChangeSample() {
        Weaver.sTracer = new ITracer() {

            @Override
            public void asyncBeginSection(@NonNull String s) {

            }

            @Override
            public void asyncEndSection(@NonNull String s) {

            }

            @Override
            public void beginSection(@NonNull String s) {
                PerfTraceHelper.startPerfTrace(this, s);
            }

            @Override
            public void endSection() {
                PerfTraceHelper.stopPerfTrace(this);
            }

            @Override
            public void endSection(@NonNull Map<String, Object> map) {
                PerfTraceHelper.stopPerfTraceWithArgs(this, map);
            }

            @Override
            public void setCounter(@NonNull String s, long l) {

            }

            @Override
            public void traceInstant(@NonNull String s) {
                PerfTraceHelper.endPerfTrace(this, s);
            }
        };
        FFPDebugger.getFFPDebugger().setFullSample(true);
        if (WeaverDev.sWeaverDev != null) {
            WeaverDev.sWeaverDev.updateStorage();
        }
    }

}
