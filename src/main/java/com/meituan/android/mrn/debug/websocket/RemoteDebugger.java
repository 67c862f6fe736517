/*
 * Turns the remote debugger panel on and off and, while it is on, sends a snapshot over the
 * debugger websocket roughly once a second. setEnabled stores the flag and binds a React context.
 * It then pulls the websocket client and socket out of the dev support manager by reflection,
 * hands them to the single DebugReporter, and starts a one-thread scheduler that runs it.
 * DebugReporter.run fills a DebugMessage on the mrntest channel with fps, memory, cpu and timing
 * values and writes its string form to the socket. Disabling stops the scheduler, drops the
 * connection, clears the timing cache and unbinds the context.
 */
package com.meituan.android.mrn.debug.websocket;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.ReactStorage;
import com.facebook.react.devsupport.JSDebuggerWebSocketClient;
import com.facebook.react.devsupport.WebsocketJavaScriptExecutor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.debug.websocket.message.DebugMessage;
import com.meituan.android.mrn.debug.websocket.monitor.CpuUsage;
import com.meituan.android.mrn.debug.websocket.monitor.FpsSampler;
import com.meituan.android.mrn.debug.websocket.monitor.MemoryUsage;
import com.meituan.android.mrn.debug.websocket.monitor.TimingCache;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.android.mrn.utils.ContainerProvider;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

public final class RemoteDebugger {

    private static final String MRN_REMOTE_DEBUGGER_PANEL = "mrn_remote_debugger_panel";
    private static final String CHANNEL_NAME = "mrntest";

    /**
     * Created from the first context passed to setEnabled. Until then isPanelEnabled reports
     * false.
     */
    private static CIPStorageCenter storage;
    /**
     * Shared with DebugReporter.getInstance, which creates it on first use. The same instance is
     * kept across disable and re-enable.
     */
    private static DebugReporter reporter;
    public static ReactContext reactContext = null;
    /**
     * Holds the scheduler started by scheduleReporting. setEnabled(false) shuts it down and clears
     * it, so a later enable starts a fresh one.
     */
    private static ScheduledExecutorService timer;

    /**
     * Reporting is allowed whenever the prod flag in DebugFlags is off, and scheduleReporting
     * checks this before starting the timer.
     */
    public static boolean isDebugAllowed() {
        return !DebugFlags.isProdEnabled();
    }

    public static boolean isPanelEnabled() {
        return storage != null && storage.getBoolean(MRN_REMOTE_DEBUGGER_PANEL, false);
    }

    /**
     * The flag is written to storage, so storage is created from the given context on the first
     * call, whichever value is being set.
     */
    public static void setEnabled(boolean enabled, ReactApplicationContext context, String name) {

        if (storage == null) {
            storage = ReactStorage.getStorage(context);
        }
        storage.setBoolean(MRN_REMOTE_DEBUGGER_PANEL, enabled);

        if (enabled) {
            // The context is bound on every enable, after the reporter has been created.
            if (reporter == null) {
                reporter = DebugReporter.getInstance();
            }
            bindContext(name);

            // Either lookup may yield null. The reporter then looks the client up again on each
            // tick until a socket is found.
            JSDebuggerWebSocketClient client = findWebSocketClient();
            WebSocket socket = findSocket(client);
            reporter.setConnection(client, socket);
            scheduleReporting();
        } else {

            if (timer != null) {
                // Shutdown stops further runs. The field is cleared so that a later enable
                // schedules the reporter again.
                timer.shutdown();
                timer = null;
            }

            if (reporter != null) {
                // Only the reporter's client and socket are dropped; the instance itself survives
                // and can be reconnected by a later enable.
                reporter.reset();
            }

            TimingCache.getInstance().clear();

            reactContext = null;
        }
    }

    /**
     * An empty name keeps whatever context is already bound. An unknown name does too, because
     * reactContext is assigned only when a registered instance is found.
     */
    public static void bindContext(String name) {
        if(TextUtils.isEmpty(name)){
            return;
        }
        MRNInstance mrnInstance = MRNInstanceRegistry.getInstance().findInstance(name);
        if (mrnInstance != null) {
            reactContext = mrnInstance.getReactInstanceManager().getCurrentReactContext();
        }
    }

    private static void scheduleReporting() {

        if (!isDebugAllowed()) {
            return;
        }

        // The executor is created only while the field is null. The reporter runs now and then
        // every second.
        if (timer == null) {
            timer = Jarvis.newSingleThreadScheduledExecutor("mrn_debugger_timer");
            // Because the delay is fixed, the one second is counted from the end of each run, so a
            // slow run pushes the next one back; CPU sampling starts a process on every run.
            timer.scheduleWithFixedDelay(reporter, 0, 1, TimeUnit.SECONDS);
        }
    }

    // Reaches the debugger websocket client through private fields of the dev support classes.
    public static JSDebuggerWebSocketClient findWebSocketClient() {
        // Any failure along the chain is swallowed and yields null, such as a cast that does not
        // match or a missing container.
        try {
            MRNContainer container = ContainerProvider.getCurrentContainer();
            if (container == null) {
                return null;
            }
            ReactInstanceManager instanceManager = container.getReactRootView().getReactInstanceManager();
            com.facebook.react.devsupport.f devSupportManager =
                    (com.facebook.react.devsupport.f) instanceManager.getDevSupportManager();

            // The executor is read from the dev support manager and the client from that executor.
            // If the executor comes back null, the second read fails inside getFieldValue and also
            // yields null.
            WebsocketJavaScriptExecutor executor = (WebsocketJavaScriptExecutor) getFieldValue("executor", devSupportManager);
            JSDebuggerWebSocketClient client = (JSDebuggerWebSocketClient) getFieldValue("mWebSocketClient", executor);
            return client;
        } catch (Throwable e) {

        }
        return null;
    }

    public static WebSocket findSocket(JSDebuggerWebSocketClient client) {

        if (client == null) {
            return null;
        }

        try {
            WebSocket socket = (WebSocket) getFieldValue("mWebSocket", client);
            return socket;
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Prints the stack trace and returns null when the field is absent or inaccessible, or when
     * the object is null.
     */
    private static Object getFieldValue(String fieldName, Object object) {

        try {
            Field field = findField(fieldName, object.getClass());
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with that name. A subclass field therefore hides a
     * same-named one higher up. Private fields are found too, because getDeclaredFields is used.
     */
    private static Field findField(String fieldName, Class<?> type) throws NoSuchFieldException {
        Class<?> clazz = type;
        while (clazz != Object.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + type);
    }

    /**
     * Runnable run by the scheduler. It holds the current client and socket and the samplers whose
     * readings fill each message.
     */
    public static class DebugReporter implements Runnable {

        private JSDebuggerWebSocketClient client;
        private WebSocket socket;

        private FpsSampler fpsSampler;
        private MemoryUsage memoryUsage;
        private CpuUsage cpuUsage;

        private TimingCache timingCache;

        /**
         * Private so that instances come only from getInstance. The FPS sampler needs a React
         * context, and if none is available yet, run creates the sampler later.
         */
        private DebugReporter() {
            memoryUsage = new MemoryUsage();
            cpuUsage = new CpuUsage();
            ReactContext context = findReactContext();
            if(context != null)
            fpsSampler = new FpsSampler(context);
            timingCache = TimingCache.getInstance();
        }
        public void setConnection(JSDebuggerWebSocketClient client, WebSocket socket) {
            this.client = client;
            this.socket = socket;
        }

        /**
         * Follows the current container to its root view and then to the instance manager,
         * returning null at the first missing link.
         */
        public ReactContext findReactContext() {
            MRNContainer container = ContainerProvider.getCurrentContainer();
            if (container == null) {
                return null;
            }
            ReactRootView reactRootView = container.getReactRootView();
            if (reactRootView == null) {
                return null;
            }
            ReactInstanceManager instanceManager = reactRootView.getReactInstanceManager();
            if (instanceManager != null) {
                return instanceManager.getCurrentReactContext();
            }
            return null;
        }

        @Override
        public void run() {
            // Every exception in a tick is swallowed. This keeps the schedule alive, because a
            // fixed-delay task that throws is never run again.
            try {
                // The socket is re-read from the client on every tick, so a socket the client
                // replaces is picked up. When there is no socket, the client itself is looked up
                // again and this tick sends nothing.
                socket = findSocket(client);
                if (socket == null) {
                    client = findWebSocketClient();
                    return;
                }

                // The sampler is created at most once, on the first tick that finds a context.
                if(fpsSampler == null && findReactContext() != null){
                    fpsSampler = new FpsSampler(findReactContext());
                }

                DebugMessage message = new DebugMessage();
                message.channel = CHANNEL_NAME;

                DebugMessage.Payload payload = new DebugMessage.Payload();

                // The summary has the form js,ui, so 58,60 gives jsFps 58 and uiFps 60. With no
                // sampler the string is empty. Splitting an empty string still yields one element,
                // so the isEmpty check is what makes both values fall back to 0.
                String fpsValue = fpsSampler == null ? "" : fpsSampler.getFpsSummary();
                String []values = fpsValue.split(",");
                payload.jsFps = TextUtils.isEmpty(fpsValue) || values.length <= 0 ? "0" : String.valueOf(values[0]);
                payload.uiFps = TextUtils.isEmpty(fpsValue) || values.length <= 1 ? "0" : String.valueOf(values[1]);
                payload.memoryUsage = memoryUsage.getUsedMemoryMb();
                payload.cpuUsage = cpuUsage.getCpuUsage();
                payload.timing = timingCache.getAverageText();

                message.payload = payload;

                // On devices below KitKat the message is built but never sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    socket.send(message.toString());
                }
            } catch (Exception e) {

            }
        }

        /**
         * Creates the single reporter lazily with double-checked locking on the class and stores
         * it in RemoteDebugger's static field.
         */
        public static DebugReporter getInstance() {
            if (reporter == null) {

                synchronized (DebugReporter.class) {

                    if (reporter == null) {
                        reporter = new DebugReporter();
                    }
                }
            }
            return reporter;
        }

        /**
         * Clears the connection only; the samplers and the timing cache reference are kept.
         */
        public void reset() {
            this.socket = null;
            this.client = null;
        }
    }
}
