/*
 * Broadcasts "onWindowInfoChange" when window or screen metrics differ from the last reading.
 * attach supplies the activity provider and init the dispatcher; until both are set, resume and
 * configuration events are ignored. Each trigger rebuilds a WindowInfoChangeResponse through
 * SystemInfoApi.getWindowInfo and compares it with the previous one. It broadcasts only on a
 * difference, so repeated resumes with unchanged metrics send nothing.
 */
package com.meituan.msi.module;

import android.content.Context;
import android.content.res.Configuration;

import com.meituan.msi.provider.ActivityProvider;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.api.systeminfo.WindowInfoChangeResponse;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.util.OrientationUtils;

/**
 * 系统信息的监听，需要处理对应的容器事件
 */
public class OnWindowInfoChangedEvent implements IContainerEvent, LifecycleObserver, ApiModule {
    private ActivityProvider engine;
    private EventDispatcher dispatcher;
    /**
     * Passed unchanged to getWindowInfo on every reading; stays null until setParam is called.
     */
    private SystemInfoApi.WindowInfoParam windowInfoParam;
    /**
     * The previous reading that isChanged compares against; null until the first notification.
     */
    private WindowInfoChangeResponse lastResponse;

    public void setParam(SystemInfoApi.WindowInfoParam windowInfoParam) {
        this.windowInfoParam = windowInfoParam;
    }

    @Override
    public void attach(ApiContext apiContext) {
        this.engine = apiContext.getActivityProvider();
    }

    @Override
    public void init(Context context, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResume() {
        notifyWindowInfo(null);
    }

    @Override
    public void onEvent(String eventName, Object data) {
        if ("onConfigurationChanged".equals(eventName)) {
            // Any payload that is not a Configuration is passed on as null.
            notifyWindowInfo(data instanceof Configuration ? (Configuration) data : null);
        }
    }

    private void notifyWindowInfo(Configuration configuration) {
        if (dispatcher == null || engine == null) {
            return;
        }
        WindowInfoChangeResponse windowInfoResponse =
                SystemInfoApi.getWindowInfo(engine.getActivity(), windowInfoParam, -1, null);
        // Orientation from a supplied Configuration replaces the one read through getWindowInfo.
        if (configuration != null) {
            windowInfoResponse.orientation =
                    OrientationUtils.toOrientation(configuration.orientation);
        }
        if (isChanged(windowInfoResponse)) {
            BroadcastEvent event = new BroadcastEvent("onWindowInfoChange", null, windowInfoResponse);
            event.setEventType(EventType.COMMON_EVENT);
            dispatcher.broadcast(event);
        }
        // Stored even when nothing was broadcast, so the next call compares with the latest
        // reading rather than the last one sent.
        lastResponse = windowInfoResponse;
    }

    /**
     * The first non-null reading always counts as a change. Fields are compared exactly, floating
     * ones included. The _mt block counts as changed when exactly one side is null or any of its
     * fields differ; the same reference, including both null, counts as unchanged.
     */
    private boolean isChanged(WindowInfoChangeResponse response) {
        if (response == null) {
            return false;
        }

        if (lastResponse == null) {
            return true;
        }

        return lastResponse.pixelRatio != response.pixelRatio
                || lastResponse.screenHeight != response.screenHeight
                || lastResponse.screenWidth != response.screenWidth
                || lastResponse.windowWidth != response.windowWidth
                || lastResponse.windowHeight != response.windowHeight
                || lastResponse.orientation != response.orientation
                || (lastResponse._mt != response._mt
                && (lastResponse._mt == null || response._mt == null
                || lastResponse._mt.softMenuBarEnabled != response._mt.softMenuBarEnabled
                || lastResponse._mt.realWindowHeight != response._mt.realWindowHeight
                || lastResponse._mt.screenFontScale != response._mt.screenFontScale
                || lastResponse._mt.softMenuBarHeight != response._mt.softMenuBarHeight
                || lastResponse._mt.windowFontScale != response._mt.windowFontScale
                || lastResponse._mt.windowPixelRatio != response._mt.windowPixelRatio));
    }


    @Override
    public void destroy(Context context) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRelease() {

    }
}
