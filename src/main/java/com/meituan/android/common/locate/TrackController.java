/*
 * Holds a process-wide singleton that forwards track start and stop requests to an injected
 * NaviInfoManager on the LocateThreadPool. setNaviInfoManager must supply the manager first. Until
 * it does, start and stop tasks only log and do nothing, and getCurrTrackId returns the literal
 * string "NULL".
 */
package com.meituan.android.common.locate;

import com.meituan.android.common.locate.reporter.NaviInfoManager;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LogUtils;

public class TrackController {

    private static final String TAG = "TrackController ";
    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still yield a
     * single instance.
     */
    private static TrackController controller;
    /**
     * Read inside the submitted tasks, so the manager used is the one set when a task runs, not
     * the one set when start or stop was called.
     */
    private NaviInfoManager manager;

    private TrackController() {
    }

    public static synchronized TrackController getInstance() {
        if (controller == null) {
            controller = new TrackController();
        }
        return controller;
    }

    private NaviInfoManager getNaviInfoManager() {
        return manager;
    }

    public String getCurrTrackId() {
        return (manager != null) ? manager.getCurrentTrackId() : "NULL";
    }

    public void setNaviInfoManager(NaviInfoManager manager) {
        this.manager = manager;
    }

    /**
     * Returns at once; the manager call happens later on a pool thread, so the caller cannot see
     * whether the track actually started.
     */
    public void startTrack(final String id, final String type, final String frequency) {
        LocateThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                if (manager == null) {
                    LogUtils.d("TrackController startTrack manager is null");
                } else {
                    manager.onTrackStart(id, type, frequency);
                }
            }
        });
    }

    public void stopTrack() {
        LocateThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                if (manager == null) {
                    LogUtils.d("TrackController stopTrack manager is null");
                } else {
                    manager.onTrackStop();
                }
            }
        });
    }

}
