/*
 * Exposes MSI APIs to the mini-program's JS as the module named MSI. The ApiPortal is built lazily
 * under the module's lock. It is bound to the engine's app id, the engine's current activity, the
 * top container for activity results, an event dispatcher and an engine interceptor, and three
 * container APIs are then registered on it. release drops the portal so that the next call builds
 * a new one. invoke passes a message asynchronously and completes the JS callback with the
 * response. invokeSync returns the portal's answer; invokeAsync serves native callers.
 */
package com.meituan.msc.modules.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.api.msi.MscEventDispatcher;
import com.meituan.msc.modules.api.msi.MsiHost;
import com.meituan.msc.modules.api.msi.handlers.ConnectSocketApi;
import com.meituan.msc.modules.api.msi.handlers.FspRecordApi;
import com.meituan.msc.modules.api.msi.handlers.RequestInitApi;
import com.meituan.msc.modules.api.msi.interceptors.EngineInterceptor;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.Callback2;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ActivityResultCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.ActivityProvider;

/**
 * The MSI entry of a mini-program's engine: JS sends call messages to "MSI.invoke" (answered
 * through its callback id) or "MSI.invokeSync"; they run through the engine's {@link ApiPortal},
 * which hands the engine to container APIs.
 */
@ModuleName(name = "MSI")
public class MSIManagerModule extends ModuleBase implements ApiPortalProvider, MsiHost {

    public static final String ENV = "msc";

    private ApiPortal apiPortal;

    @Override
    public synchronized ApiPortal getApiPortal() {
        if (apiPortal == null) {
            final MSCEngine engine = getEngine();
            apiPortal = new ApiPortal.Builder()
                    .env(ENV)
                    .containerInfo(new ContainerInfo(engine.getAppId(), ENV))
                    .activityProvider(new ActivityProvider() {
                        @Override
                        public Activity getActivity() {
                            return engine.getActivityHolder().getActivity();
                        }

                        @Override
                        public Context getContext() {
                            // The context handed to MSI is the same activity the holder gives,
                            // read anew on each call.
                            return engine.getActivityHolder().getActivity();
                        }

                        /**
                         * The container on top opens the page and hands its result back.
                         */
                        @Override
                        public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback callback) {
                            // Activities that APIs open for a result go through the top container
                            // when there is one, so the container can hand the result back;
                            // without one the provider's default start is used.
                            ContainerHost container = engine.getContainerManager().getTopContainer();
                            if (container != null) {
                                container.startPage(intent, requestCode, null, callback);
                            } else {
                                ActivityProvider.super.startActivityForResult(intent, requestCode, callback);
                            }
                        }
                    })
                    .eventDispatcher(new EventDispatcher() {
                        // The engine's dispatcher is made on the first broadcast rather than when
                        // the portal is built, because it needs apiPortal, which is only assigned
                        // after build returns.
                        private MscEventDispatcher events;

                        @Override
                        public void dispatch(BroadcastEvent event) {
                            if (events == null) {
                                events = new MscEventDispatcher(apiPortal, engine);
                            }
                            events.dispatch(event);
                        }
                    })
                    .addInterceptor(new EngineInterceptor(engine))
                    .build();
            // These registrations run once for each built portal, right after build and before any
            // caller gets the portal.
            new RequestInitApi().register(apiPortal.getRegistry(), engine);
            new ConnectSocketApi().register(apiPortal.getRegistry(), engine);
            new FspRecordApi().register(apiPortal.getRegistry(), engine);
        }
        return apiPortal;
    }

    @Override
    public synchronized void release() {
        // Calling release more than once is harmless: the field is cleared either way, and a later
        // getApiPortal builds a fresh portal with its APIs registered again.
        if (apiPortal != null) {
            apiPortal.release();
        }
        apiPortal = null;
    }

    /**
     * Unregistering the module or destroying the engine releases the portal.
     */
    @Override
    public void onDestroy() {
        release();
    }

    @MSCMethod
    public void invoke(String message, final Callback2 callback) {
        // The message becomes the event key; success and failure both complete the same JS
        // callback with the response text, so there is no separate failure path.
        getApiPortal().invoke(new MsiEvent.MsiEventBuilder().setTimestamp(System.currentTimeMillis()).setKey(message).build(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (callback != null) {
                            callback.complete(response);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        if (callback != null) {
                            callback.complete(response);
                        }
                    }
                });
    }

    @Override
    @MSCMethod(isSync = true)
    public String invokeSync(String message) {
        return getApiPortal().invokeSync(message);
    }

    @Override
    public String invokeAsync(String message, final ApiCallback callback) {
        // Single-element arrays let the anonymous callback write values that the method reads
        // after invoke returns.
        final String[] immediate = new String[1];
        final boolean[] returned = new boolean[1];
        getApiPortal().invoke(new MsiEvent.MsiEventBuilder().setTimestamp(System.currentTimeMillis()).setKey(message).build(),
                new ApiCallback<String>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(String response) {
                        // A response that arrives before invoke returns is also returned directly;
                        // a later one only reaches the callback, and invokeAsync returns null. For
                        // example, an API that answers inside invoke makes invokeAsync return that
                        // response and also call the callback.
                        if (!returned[0]) {
                            immediate[0] = response;
                        }
                        callback.onSuccess(response);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onFail(String response) {
                        if (!returned[0]) {
                            immediate[0] = response;
                        }
                        callback.onFail(response);
                    }
                });
        returned[0] = true;
        return immediate[0];
    }
}
