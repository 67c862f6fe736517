package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The requests of SensorAPI. An auto-mode request starts dead reckoning by itself when GPS is lost
 * while driving (GpsDriveRequestWrapper); a manual one starts it at once from its start location.
 */
public class RequestManager {

    private final MegrezRequestController mController = new MegrezRequestController();
    private final List<BaseRequestWrapper> mRequests = new ArrayList<>();

    public synchronized void add(RequestConfig config, RequestListener listener) {
        BaseRequestWrapper wrapper = config.isAutoMode()
                ? new GpsDriveRequestWrapper(mController, listener, config)
                : new ManualRequestWrapper(mController, listener, config);
        mRequests.add(wrapper);
        wrapper.start();
    }

    /**
     * Stops and drops every request of the listener.
     *
     * @return how many were dropped
     */
    public synchronized int remove(RequestListener listener) {
        int removed = 0;
        Iterator<BaseRequestWrapper> iterator = mRequests.iterator();
        while (iterator.hasNext()) {
            BaseRequestWrapper wrapper = iterator.next();
            if (wrapper.getListener() == listener) {
                wrapper.stop();
                iterator.remove();
                removed++;
            }
        }
        return removed;
    }

    @Override
    public synchronized String toString() {
        return "RequestManager{requests=" + mRequests.size() + ", active=" + mController.activeCount() + "}";
    }

    private static class ManualRequestWrapper extends BaseRequestWrapper {

        ManualRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig config) {
            super(controller, listener, config);
        }

        @Override
        protected void onError(int code) {
            stopReportOut();
            stopRealMegrezRequest();
        }

        @Override
        protected void onStart() {
            startRealMegrezRequest();
            startReportOut();
        }

        @Override
        protected void onStop() {
            stopReportOut();
            stopRealMegrezRequest();
        }
    }
}
