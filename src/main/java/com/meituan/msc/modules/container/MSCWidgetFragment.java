/*
 * A mini-program embedded as a widget in another screen, built from a URL plus optional params and
 * initial data stored in the fragment's arguments. onCreate turns the arguments into an intent and
 * load binds a ContainerActivity to it, then replays every registered event subscription onto the
 * engine's event bus and sends the initial data. The eventSubscribers map outlives each binding,
 * so goBack and reload can unbind and load again without losing listeners. history holds the URIs
 * loaded so far, with the current one on top. Readiness arrives once, through onLaunched on the
 * main thread.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.utils.JsonArrays;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.EventSubscriber;
import com.meituan.msc.modules.manager.NamedValue;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.dispather.EventDispatcher;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A mini-program shown as a widget inside another screen. Its URL (the same form the container
 * activity takes: {@code ...?appId=..&targetPath=..}) is kept in the arguments; the widget binds
 * the mini-program's engine when it is created, sends data to it and passes the events it sends
 * under registered names to a listener.
 */
public class MSCWidgetFragment extends Fragment implements ContainerWrapper {

    private static final String TAG = "MSCWidgetFragment";
    private static final String PARAM_WIDGET_PATH = "widgetPath";
    private static final String PARAM_PARAMS = "params";
    private static final String PARAM_INITIAL_DATA = "initialData";
    /**
     * Name of the event that sendData dispatches to the mini-program's JS side.
     */
    static final String EVENT_WIDGET_DATA = "onWidgetDataChange";

    /**
     * Built lazily by getIntent, or replaced by goBack; null until either runs.
     */
    private Intent intent;
    /**
     * Null before onCreate, after a failed load and after unbind; every use checks for this first.
     */
    private ContainerActivity container;
    private OnReadyListener onReadyListener;
    /**
     * Set only once, by onLaunched, so the ready listener fires at most once per fragment.
     */
    private boolean ready;
    /**
     * Stack of loaded URIs; push and pop act on the head, which is the page shown now.
     */
    private final Deque<String> history = new ArrayDeque<>();
    /**
     * One subscriber per event name; kept across rebinds so that load can subscribe them again.
     */
    private final Map<String, EventSubscriber> eventSubscribers = new HashMap<>();

    public interface OnReadyListener {
        void onReady();
    }

    public static class Builder {
        String url;
        Map<String, Object> params;
        Map<String, Object> initialData;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setInitialData(Map<String, Object> initialData) {
            this.initialData = initialData;
            return this;
        }
    }

    /**
     * Both this method and createWithUrl build a widget from its URL alone, with no params or
     * initial data.
     */
    public static MSCWidgetFragment newInstance(String url) {
        return create(new Builder().setUrl(url));
    }

    public static MSCWidgetFragment createWithUrl(String url) {
        return create(new Builder().setUrl(url));
    }

    public static MSCWidgetFragment create(Builder builder) {
        MSCWidgetFragment fragment = new MSCWidgetFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_WIDGET_PATH, builder.url);
        if (builder.params != null) {
            // The maps are copied into HashMaps because a Bundle takes only Serializable values
            // and the Map interface is not one.
            args.putSerializable(PARAM_PARAMS, new HashMap<>(builder.params));
        }
        if (builder.initialData != null) {
            args.putSerializable(PARAM_INITIAL_DATA, new HashMap<>(builder.initialData));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The intent the widget was opened with, built from its URL; its extras carry the params.
     */
    public Intent getIntent() {
        // Built once and cached, so later changes to the arguments do not reach the intent.
        if (intent == null) {
            Bundle args = getArguments();
            String url = args != null ? args.getString(PARAM_WIDGET_PATH) : null;
            intent = new Intent(Intent.ACTION_VIEW, url != null ? Uri.parse(url) : null);
            Serializable params = args != null ? args.getSerializable(PARAM_PARAMS) : null;
            if (params instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                    // Null values are skipped and the rest become strings; for example, params
                    // {count=3, tag=null} give the single extra count="3".
                    if (entry.getValue() != null) {
                        intent.putExtra(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load(getIntent());
    }

    private void load(Intent widgetIntent) {
        container = new ContainerActivity(this);
        // When the container cannot start with this intent, the widget stays unbound and every
        // later call becomes a no-op.
        if (!container.onCreate(widgetIntent)) {
            MSCLogger.e(TAG, "widget has no mini-program", widgetIntent);
            container = null;
            return;
        }
        Uri data = widgetIntent.getData();
        if (data != null) {
            history.push(data.toString());
        }
        // Subscriptions made by registerEvents before this binding, or kept from an earlier one,
        // are attached to the new engine here.
        for (Map.Entry<String, EventSubscriber> entry : eventSubscribers.entrySet()) {
            container.getEngine().getEventBus().subscribe(entry.getKey(), entry.getValue());
        }
        Bundle args = getArguments();
        Serializable initialData = args != null ? args.getSerializable(PARAM_INITIAL_DATA) : null;
        // Initial data is sent again on every load, including goBack and reload; it is dropped if
        // the JS side is not up yet.
        if (initialData instanceof Map) {
            //noinspection unchecked
            sendData((Map<String, Object>) initialData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // An empty frame; the mini-program's renderer fills it through the bound container.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (container == null) {
            return;
        }
        container.onResume();
    }

    /**
     * The widget's mini-program has launched (its route reached the JS): the widget is ready.
     */
    void onLaunched() {
        // Posted so that ready and the listener are touched only on the main thread, whatever
        // thread reports the launch.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ready && container != null) {
                    ready = true;
                    if (onReadyListener != null) {
                        onReadyListener.onReady();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        if (container != null) {
            container.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unbind();
        super.onDestroy();
    }

    private void unbind() {
        if (container == null) {
            return;
        }
        for (EventSubscriber subscriber : eventSubscribers.values()) {
            container.getEngine().getEventBus().unsubscribeFromAll(subscriber);
        }
        container.onDestroy();
        container = null;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
        // A listener set after the launch is called at once; otherwise it waits for onLaunched.
        if (ready && listener != null) {
            listener.onReady();
        }
    }

    /**
     * Sends the data to the widget's mini-program; dropped while no engine is bound or its JS side
     * has not started.
     */
    public void sendData(Map<String, Object> data) {
        MSCEngine engine = container != null ? container.getEngine() : null;
        EventDispatcher dispatcher = engine != null ? engine.eventDispatcher : null;
        if (dispatcher == null) {
            MSCLogger.w(TAG, "sendData dropped, no mini-program running", data);
            return;
        }
        // The map goes over as a JSON string.
        dispatcher.dispatchEvent(EVENT_WIDGET_DATA, JsonArrays.toJson(data).toString());
    }

    /**
     * Passes the events the mini-program publishes under these names to the listener, replacing an
     * earlier registration of the same name.
     */
    public void registerEvents(Set<String> eventNames, final WidgetEventListener listener) {
        for (final String name : eventNames) {
            EventSubscriber subscriber = new EventSubscriber() {
                @Override
                public void onEvent(NamedValue event) {
                    // A published value that is not a Map reaches the listener as null.
                    Object value = event.getValue();
                    //noinspection unchecked
                    listener.onWidgetEvent(name, value instanceof Map ? (Map<String, Object>) value : null);
                }
            };
            // Replacing the entry means an earlier listener for this name stops receiving events.
            EventSubscriber old = eventSubscribers.put(name, subscriber);
            // With no engine bound, the new subscriber is attached by the next load instead.
            if (container != null) {
                if (old != null) {
                    container.getEngine().getEventBus().unsubscribeFromAll(old);
                }
                container.getEngine().getEventBus().subscribe(name, subscriber);
            }
        }
    }

    @Override
    public boolean isForeground() {
        return isResumed();
    }

    @Nullable
    public View findViewById(int id) {
        View root = getView();
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * Opens the page the widget showed before the current one; nothing when there is none.
     */
    public void goBack() {
        // A single entry is the current page, so there is nothing earlier to return to.
        if (history.size() < 2) {
            return;
        }
        // Pops the current URI and then the previous one; load pushes the previous one back. For
        // example, [C, B, A] with C on top becomes [B, A] showing B.
        history.pop();
        String previous = history.pop();
        unbind();
        // The new intent replaces the cached one, so getIntent and a later reload use the earlier
        // page.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previous));
        load(intent);
        // load does not resume the container itself, so a widget already on screen is resumed
        // here.
        if (container != null && isResumed()) {
            container.onResume();
        }
    }

    /**
     * Binds the mini-program again, as after an update was applied.
     */
    public void reload() {
        // Taken before unbind so that the same page is loaded again.
        Intent current = getIntent();
        unbind();
        // Pops the current URI because load pushes it again; without this, each reload would add a
        // duplicate that goBack would then step through.
        if (!history.isEmpty()) {
            history.pop();
        }
        load(current);
        if (container != null && isResumed()) {
            container.onResume();
        }
    }
}
