package com.meituan.msi.api.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.event.EventCallback;
import com.meituan.msi.event.EventCenter;
import com.meituan.msi.lifecycle.LifecycleObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * publish, subscribe and unsubscribe for a mini-program's JS over the MSI event bus that native
 * code uses through {@link MsiEvents}: a page's event reaches the native subscribers (told the
 * container's bundle as its source) and the other containers; an event a page subscribed to
 * reaches the container's JS under its own name and scope. The subscriptions end with the portal.
 */
public class PublishSubApi implements IMsiApi, LifecycleObserver {

    /**
     * Hands the events of one name and scope to the JS of the subscribing container.
     */
    private static final class Subscription implements EventCallback {
        final String eventName;
        final String eventScope;
        final EventDispatcher dispatcher;

        Subscription(String eventName, String eventScope, EventDispatcher dispatcher) {
            this.eventName = eventName;
            this.eventScope = eventScope;
            this.dispatcher = dispatcher;
        }

        @Override
        public void onEvent(String eventName, String scope, JsonObject data, String source) {
            dispatcher.dispatch(scope, eventName, data);
        }
    }

    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "publish", request = EventParam.class)
    public void publish(EventParam param, ApiContext apiContext) {
        if (!isAllowed(param, apiContext)) {
            return;
        }
        ContainerInfo info = apiContext.getContainerInfo();
        EventCenter.getInstance().publish(param.eventName, param.eventScope, param.data,
                param.supportMultiProcess, info != null ? info.bundleId : null);
        apiContext.onSuccess(EmptyResponse.INSTANCE);
    }

    @MsiApiMethod(name = "subscribe", request = EventParam.class)
    public void subscribe(EventParam param, ApiContext apiContext) {
        if (!isAllowed(param, apiContext)) {
            return;
        }
        final EventDispatcher dispatcher = apiContext.getEventDispatcher();
        if (dispatcher == null) {
            apiContext.onError(ApiContext.STATUS_FAIL, "no event dispatcher");
            return;
        }
        String key = key(param.eventName, param.eventScope);
        if (!subscriptions.containsKey(key)) {
            Subscription subscription = new Subscription(param.eventName, param.eventScope, dispatcher);
            subscriptions.put(key, subscription);
            EventCenter.getInstance().subscribe(param.eventName, param.eventScope, subscription);
        }
        apiContext.onSuccess(EmptyResponse.INSTANCE);
    }

    @MsiApiMethod(name = "unsubscribe", request = EventParam.class)
    public void unsubscribe(EventParam param, ApiContext apiContext) {
        if (!isAllowed(param, apiContext)) {
            return;
        }
        Subscription subscription = subscriptions.remove(key(param.eventName, param.eventScope));
        if (subscription != null) {
            EventCenter.getInstance().unsubscribe(subscription.eventName, subscription.eventScope, subscription);
        }
        apiContext.onSuccess(EmptyResponse.INSTANCE);
    }

    /**
     * The portal is no longer used: its page hears no more events.
     */
    @Override
    public void onRelease() {
        for (Subscription subscription : subscriptions.values()) {
            EventCenter.getInstance().unsubscribe(subscription.eventName, subscription.eventScope, subscription);
        }
        subscriptions.clear();
    }

    /**
     * Fails the call when the event has no name or the calling page's id (extra data "pageId")
     * is not allowed.
     */
    private static boolean isAllowed(EventParam param, ApiContext apiContext) {
        JsonObject extraData = apiContext.getExtraData();
        JsonElement pageId = extraData != null ? extraData.get("pageId") : null;
        if (param == null || !MsiEvents.isEventAllowed(param.eventName, param.eventScope,
                pageId != null && pageId.isJsonPrimitive() ? pageId.getAsInt() : -1)) {
            apiContext.onError(400, "event not allowed");
            return false;
        }
        return true;
    }

    private static String key(String eventName, String eventScope) {
        return MsiEvents.normalizeScope(eventScope) + "/" + eventName;
    }
}
