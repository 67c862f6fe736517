/*
 * Turns app foreground and background switches into "onAppStatusChange" broadcasts. init builds an
 * ActivitySwitchCallbacks bound to the given dispatcher and registers it on the application from
 * AuroraApplication, destroy unregisters that same instance, and each switch is sent through
 * dispatchStatus.
 */
package com.meituan.msi.module;

import android.app.Application;
import android.content.Context;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.msi.api.appstatus.AppStatus;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.dispather.EventDispatcher;

public class OnAppStatusChangeEvent implements ApiModule {
    private ActivitySwitchCallbacks callbacks;

    @Override
    public void attach(ApiContext apiContext) {

    }

    @Override
    public void init(Context context, final EventDispatcher dispatcher) {
        // Status codes sent: foreground is 0, background is 1.
        callbacks = new ActivitySwitchCallbacks() {

            @Override
            public void onForeground() {
                dispatchStatus(dispatcher, 0);
            }

            @Override
            public void onBackground() {
                dispatchStatus(dispatcher, 1);
            }
        };
        // When no application is available, nothing is registered and no status events are ever
        // sent.
        Application app = AuroraApplication.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public void destroy(Context context) {
        Application app = AuroraApplication.getApplication();
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Wraps the code in an AppStatus payload and broadcasts it as a common event with a null
     * second argument.
     */
    private void dispatchStatus(EventDispatcher dispatcher, int status) {
        AppStatus appStatus = new AppStatus();
        appStatus.appStatus = status;
        BroadcastEvent event = new BroadcastEvent("onAppStatusChange", null, appStatus);
        event.setEventType(EventType.COMMON_EVENT);
        dispatcher.broadcast(event);
    }
}
