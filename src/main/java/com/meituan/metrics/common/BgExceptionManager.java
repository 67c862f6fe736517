/*
 * Counts exceptions that happen while the app is in the background and persists them through
 * StateManager. init sets this object as StateChangeMonitor's listener, registers that monitor's
 * callbacks, starts StateManager if it is not yet enabled, starts the startup check with onAppInit
 * and registers a receiver for scene broadcasts. StateChangeMonitor then calls onException for
 * crashes, ANRs and cleared pages. A PAGE_CLEAR record is reported at once. Other types are only
 * saved, and the next onAppInit reads their stored type back.
 */
package com.meituan.metrics.common;

import android.content.Context;
import android.content.IntentFilter;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.BackgroundExceptionMonitor;

public class BgExceptionManager implements StateChangeMonitor.ExceptionListener {
    private static final String TAG = "Metrics.BgExp";
    private static final String BG_EXCEPTION = "com.meituan.metrics.Bg_Exception";

    private static final BgExceptionManager instance = new BgExceptionManager();
    /**
     * Kept so the receiver registered in init stays referenced; it routes scene add and remove
     * broadcasts to StateChangeMonitor.
     */
    private StateChangeMonitor.BgExceptionBroadcastReceiver receiver;

    public static BgExceptionManager getInstance() {
        return instance;
    }

    private BgExceptionManager() {
    }

    /**
     * The listener is set before registerListeners so that crash and ANR callbacks have a target.
     * Any exception stops the remaining steps and is only printed, which can leave initialization
     * partly done.
     */
    public void init() {
        try {
            XLog.d(TAG, "BgExceptionManager init");
            StateChangeMonitor.getInstance().setListener(this);
            StateChangeMonitor.getInstance().registerListeners();
            if (!StateManager.getInstance().isEnabled()) {
                StateManager.getInstance().start();
                StateManager.getInstance().startMonitor();
            }
            StateChangeMonitor.getInstance().onAppInit();

            Context context = ContextProvider.getInstance().getContext();
            receiver = new StateChangeMonitor.BgExceptionBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(BG_EXCEPTION);
            // Only intents with the BG_EXCEPTION action reach the receiver, and onReceive checks
            // that action again.
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onException(long time, StateChangeMonitor.ExceptionType exceptionType) {
        // 如果是前台，不记录异常
        if (AppBus.getInstance().isForeground()) {
            return;
        }

        StateManager.StateEditor editor = StateManager.getInstance().getStableEditor();
        // The count defaults to 0 when nothing is stored, so the first background exception writes
        // 1.
        long bgExpCount = editor.getLong(StateKey.BG_EXP_CNT, 0);
        XLog.df(TAG, "onException: typeStr %s", exceptionType.name());

        editor.put2(StateKey.BG_EXP_CNT, bgExpCount + 1)
                .put2(StateKey.EXP_TYPE, exceptionType.name())
                .put2(StateKey.EXCEPTION_TIME, time);

        // A cleared page leaves the process alive, so it is committed and reported now, using the
        // monitor's callback to format its time fields.
        if (exceptionType == StateChangeMonitor.ExceptionType.PAGE_CLEAR) {
            editor.commitAsync();
            BackgroundExceptionMonitor.getInstance().reportBackgroundTermination(
                    editor.copyCurrent(),
                    StateChangeMonitor.getInstance().getReportCallback());
        } else {
            // Crash and ANR records are saved synchronously so that they reach storage before the
            // process may end.
            editor.saveSync();
        }
    }
}
