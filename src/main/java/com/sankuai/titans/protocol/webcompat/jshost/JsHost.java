/*
 * Gives a JS bridge handler the page that invoked it: Android context and activity, page URL and
 * timestamp, load state, window UI, subscribed actions, and through getTitansContext the
 * subscription, host, logging and app-id services.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.app.Activity;
import android.content.Context;

import com.sankuai.titans.protocol.bean.PageState;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.services.ServiceDescriptor;

import java.util.Set;

/**
 * The page a bridge call comes from, as its handlers see it.
 */
public interface JsHost {

    Context getContext();

    Activity getActivity();

    PageInfo getPageInfo();

    PageState getPageState();

    UiManager getUiManager();

    HostContext getTitansContext();

    WebContext getWebContext();

    Set<String> getSubscribedActions();

    /**
     * Runs a script in the page ({@code javascript:...}).
     */
    void loadJs(String script);

    interface WebContext {
        Services getServices();
    }

    interface Services {
        ServiceDescriptor getDescriptor();
    }

    interface PageInfo {
        String getUrl();

        String getTimeStamp();
    }

    interface HostContext {
        Subscriber getSubscriber();

        HostInfo getHostInfo();

        ServiceManager getServiceManager();

        AppInfo getAppInfo();
    }

    interface Subscriber {
        /**
         * A subscription ties a handler to an action for one host, and unsubscribe identifies it
         * by action and host alone, without the handler.
         */
        void subscribe(String action, JsHost host, AbsJsHandler handler);

        void unsubscribe(String action, JsHost host);
    }

    interface HostInfo {
        String getAuthInfo();
    }

    interface ServiceManager {
        Logger getLogger();
    }

    interface Logger {
        void logError(String tag, String method, Throwable th);
    }

    interface AppInfo {
        String getAppId();
    }
}
