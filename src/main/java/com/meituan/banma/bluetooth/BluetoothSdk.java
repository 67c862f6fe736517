/*
 * Runs Bluetooth scans in timed rounds and keeps one BleConnection per device address. Each
 * BleConnection is a GATT callback that connects with retries, discovers services, and then runs
 * queued notification switches and writes one at a time. GATT events, scan results and timeouts
 * are posted to a main-looper handler before they touch any state. Scan state lives in the
 * scanner, scanListener and round fields; connection state lives in the connections map. A system
 * broadcast of the adapter turning off closes every connection.
 */
package com.meituan.banma.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.meituan.banma.bluetooth.core.listener.BluetoothStateListener;
import com.meituan.banma.bluetooth.core.listener.ConnectStatusListener;
import com.meituan.banma.bluetooth.core.options.BleConnectOptions;
import com.meituan.banma.bluetooth.core.response.BleNotifyResponse;
import com.meituan.banma.bluetooth.core.response.ConnectCallback;
import com.meituan.banma.bluetooth.core.response.NotifyCancelCallback;
import com.meituan.banma.bluetooth.core.response.WriteResultCallback;
import com.meituan.banma.bluetooth.gattmodel.BleGattProfile;
import com.meituan.banma.bluetooth.scan.BaseScanner;
import com.meituan.banma.bluetooth.scan.ScanRequest;
import com.meituan.banma.bluetooth.scan.ScanResult;
import com.meituan.banma.bluetooth.scan.ble.LeScanner;
import com.meituan.banma.bluetooth.scan.classic.ClassicScanner;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;
import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.bluetooth.util.BluetoothLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Bluetooth engine: one scan at a time, and one GATT connection per device address whose
 * notification switches and writes run one after another. Every callback is delivered on the main
 * thread.
 */
public class BluetoothSdk {

    /**
     * Result codes handed to the connect, write and notify callbacks. Only CODE_SUCCESS is zero;
     * every failure code is negative.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_CANCELED = -2;
    public static final int CODE_BLE_NOT_SUPPORTED = -4;
    public static final int CODE_BLUETOOTH_DISABLED = -5;
    public static final int CODE_TIMEOUT = -7;

    /**
     * Values passed to ConnectStatusListener.onStatusChanged when service discovery completes, or
     * when a device that had connected is closed.
     */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /**
     * The standard Client Characteristic Configuration descriptor. Writing to it is what turns
     * notifications on or off at the remote device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds an operation waits for its GATT write callback. After that it ends with
     * CODE_TIMEOUT and the queue moves on.
     */
    private static final int OPERATION_TIMEOUT = 10000;

    private static final BluetoothSdk instance = new BluetoothSdk();

    public static BluetoothSdk getInstance() {
        return instance;
    }

    /**
     * Round ends, timeouts and posted GATT events all run on this main-looper handler, which
     * serialises access to the unsynchronised fields below.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address. Entries are created on first use and never removed, so a closed
     * connection is reused by the next call for the same address.
     */
    private final Map<String, BleConnection> connections = new HashMap<>();
    /**
     * Copy-on-write, so the broadcast loop can keep iterating while listeners are added or
     * removed.
     */
    private final List<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Registered when the first state listener arrives and unregistered when the last one leaves.
     */
    private BroadcastReceiver stateReceiver;

    private BaseScanner scanner;
    private ScanListener scanListener;
    /**
     * roundsLeft is counted down in roundEnd. roundDuration is the length of each round in
     * milliseconds, as passed to postDelayed.
     */
    private int roundsLeft;
    private int roundDuration;

    private BluetoothSdk() {
    }

    // ------------------------------------------------ scan ------------------------------------------------

    private final Runnable roundEnd = new Runnable() {
        @Override
        public void run() {
            // A null scanner means the scan has already finished, so a late round end does
            // nothing.
            BaseScanner s = scanner;
            if (s == null) {
                return;
            }
            s.stop();
            // The scanner is stopped and restarted every round. With times 3, the first end leaves
            // 2 and restarts, the second leaves 1 and restarts, and the third reaches 0 and calls
            // finishScan. A times of 0 or 1 still runs one round.
            if (--roundsLeft > 0) {
                startRound();
            } else {
                finishScan();
            }
        }
    };

    /**
     * Forwards scanner results to the caller's listener through the main handler. The scanner's
     * own start, stop and error events are ignored, because the engine reports onStart and onStop
     * once per scan, not once per round.
     */
    private final ScanListener roundListener = new ScanListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(final ScanResult r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // scanListener is read when the post runs, so a result that arrives after the
                    // scan finished is dropped instead of reaching the old listener.
                    if (scanListener != null) {
                        scanListener.onResult(r);
                    }
                }
            });
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onError() {
        }
    };

    public void startScan(ScanRequest request, ScanListener listener) {
        // Starting a scan first ends any running one, so the old listener gets onStop before the
        // new listener gets onStart.
        stopScan();
        if (!BluetoothAdapterUtils.isBluetoothEnabled()) {
            // With Bluetooth off, only onError is called; the listener gets neither onStart nor
            // onStop.
            listener.onError();
            return;
        }
        scanner = request.getType() == ScanRequest.TYPE_CLASSIC
                ? ClassicScanner.getInstance() : LeScanner.getInstance();
        scanListener = listener;
        roundsLeft = request.getTimes();
        roundDuration = request.getDuration();
        listener.onStart();
        startRound();
    }

    private void startRound() {
        scanner.start(roundListener);
        handler.postDelayed(roundEnd, roundDuration);
    }

    /**
     * Ends a running scan at once; its listener gets onStop.
     */
    public void stopScan() {
        if (scanner == null) {
            return;
        }
        // Removing the pending round end keeps it from stopping or restarting a scanner that a
        // later startScan may have set.
        handler.removeCallbacks(roundEnd);
        scanner.stop();
        finishScan();
    }

    private void finishScan() {
        // The fields are cleared before onStop, so a listener that starts a new scan from inside
        // onStop does not have it wiped out afterwards.
        ScanListener l = scanListener;
        scanner = null;
        scanListener = null;
        if (l != null) {
            l.onStop();
        }
    }

    // --------------------------------------------- switch state ---------------------------------------------

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per state
        // change.
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Only the final on and off states are reported; the turning-on and
                    // turning-off broadcasts are skipped.
                    if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                        return;
                    }
                    // Connections are closed before the listeners hear of the off state, so their
                    // pending callbacks have already received CODE_BLUETOOTH_DISABLED.
                    if (state == BluetoothAdapter.STATE_OFF) {
                        onBluetoothOff();
                    }
                    for (BluetoothStateListener l : stateListeners) {
                        l.onStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }
            };
            BluetoothAdapterUtils.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
        if (stateListeners.isEmpty() && stateReceiver != null) {
            BluetoothAdapterUtils.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    private void onBluetoothOff() {
        for (BleConnection c : connections.values()) {
            c.close(CODE_BLUETOOTH_DISABLED);
        }
    }

    // ---------------------------------------------- connections ----------------------------------------------

    private BleConnection connection(String mac) {
        // Creates the connection on demand, so listener registration, notify and write all work on
        // an address that was never connected. Operations queued there fail at once with
        // CODE_FAILED, because no profile exists.
        BleConnection c = connections.get(mac);
        if (c == null) {
            c = new BleConnection(mac);
            connections.put(mac, c);
        }
        return c;
    }

    public void connect(String mac, BleConnectOptions options, ConnectCallback callback) {
        connection(mac).connect(options, callback);
    }

    public void disconnect(String mac) {
        // Disconnect never creates a connection. On a known connection it ends a pending connect
        // and all queued operations with CODE_CANCELED.
        BleConnection c = connections.get(mac);
        if (c != null) {
            c.close(CODE_CANCELED);
        }
    }

    public void registerConnectStatusListener(String mac, ConnectStatusListener listener) {
        List<ConnectStatusListener> listeners = connection(mac).statusListeners;
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, ConnectStatusListener listener) {
        BleConnection c = connections.get(mac);
        if (c != null) {
            c.statusListeners.remove(listener);
        }
    }

    public void startNotify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        // Operations are queued per device, so a notify and a write on the same device run in the
        // order they were called.
        connection(mac).enqueue(new GattOperation(GattOperation.NOTIFY, service, character, null, response));
    }

    public void stopNotify(String mac, UUID service, UUID character, NotifyCancelCallback callback) {
        connection(mac).enqueue(new GattOperation(GattOperation.UNNOTIFY, service, character, null, callback));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, WriteResultCallback callback) {
        connection(mac).enqueue(new GattOperation(GattOperation.WRITE, service, character, value, callback));
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /**
     * One queued request. callback is a BleNotifyResponse, a NotifyCancelCallback or a
     * WriteResultCallback according to type, and deliver casts it on that basis.
     */
    private static class GattOperation {
        static final int WRITE = 1;
        static final int NOTIFY = 2;
        static final int UNNOTIFY = 3;

        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final Object callback;

        GattOperation(int type, UUID service, UUID character, byte[] value, Object callback) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.callback = callback;
        }
    }

    /**
     * One device. State changes happen on the main thread; GATT callbacks are posted there.
     */
    private class BleConnection extends BluetoothGattCallback {
        final String mac;
        final List<ConnectStatusListener> statusListeners = new CopyOnWriteArrayList<>();
        /**
         * Notification handlers keyed by service/characteristic. A handler is set when a NOTIFY
         * starts and dropped on UNNOTIFY, on a failed NOTIFY, or on close.
         */
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        /**
         * Pending operations. current is the operation waiting for its GATT callback; a null
         * current means the queue is idle.
         */
        final LinkedList<GattOperation> queue = new LinkedList<>();

        /**
         * gatt is set while a link is being made or held. profile is non-null only after services
         * are discovered, and it is what marks the device as connected.
         */
        BluetoothGatt gatt;
        BleGattProfile profile;
        BleConnectOptions options;
        ConnectCallback connectCallback;
        /**
         * Retry counters checked against the connect and discovery retry limits in the options.
         * connectTries resets on a fresh connect; discoverTries resets each time the link comes
         * up.
         */
        int connectTries;
        int discoverTries;
        GattOperation current;

        /**
         * Each timeout is a single fixed Runnable, so removeCallbacks cancels exactly the one that
         * was posted.
         */
        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                connectFailed(CODE_TIMEOUT);
            }
        };

        private final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                discoverFailed();
            }
        };

        private final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                finishOperation(CODE_TIMEOUT);
            }
        };

        BleConnection(String mac) {
            this.mac = mac;
        }

        void connect(BleConnectOptions options, ConnectCallback callback) {
            // An already connected device answers at once with its profile, and no new GATT
            // connection is opened.
            if (profile != null) {
                callback.onConnectResult(CODE_SUCCESS, profile);
                return;
            }
            // A connect while another is pending replaces the options and the callback. The
            // earlier caller gets CODE_CANCELED, and the attempt already running continues on
            // behalf of the new caller.
            ConnectCallback previous = connectCallback;
            boolean pending = previous != null;
            this.options = options;
            this.connectCallback = callback;
            if (!pending) {
                connectTries = 0;
                openGatt();
            } else {
                previous.onConnectResult(CODE_CANCELED, null);
            }
        }

        private void openGatt() {
            BluetoothAdapter adapter = BluetoothAdapterUtils.getAdapter();
            // A missing adapter or a disabled one ends the connect at once, with no retry.
            if (adapter == null) {
                finishConnect(CODE_BLE_NOT_SUPPORTED);
                return;
            }
            if (!adapter.isEnabled()) {
                finishConnect(CODE_BLUETOOTH_DISABLED);
                return;
            }
            try {
                BluetoothDevice device = adapter.getRemoteDevice(mac);
                // autoConnect is false, so the system makes a direct attempt. This object receives
                // the GATT callbacks.
                gatt = device.connectGatt(BluetoothManager.getContext(), false, this);
            } catch (Exception e) {
                BluetoothLogger.logError(e);
                gatt = null;
            }
            if (gatt == null) {
                // A failed connectGatt counts as a try and can be retried through connectFailed.
                connectFailed(CODE_FAILED);
                return;
            }
            // This timeout covers only the link itself and is removed once the link comes up;
            // discovery has its own timer.
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        private void discover() {
            if (gatt == null || !gatt.discoverServices()) {
                discoverFailed();
                return;
            }
            handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
        }

        private void discoverFailed() {
            handler.removeCallbacks(discoverTimeout);
            // A null callback means the connect has already ended, so a late failure does nothing.
            if (connectCallback == null) {
                return;
            }
            // Because of the post-increment, there are retry+1 attempts in all. With a retry of 2,
            // tries 0 and 1 rediscover, and the third failure falls through to connectFailed.
            if (discoverTries++ < options.getServiceDiscoverRetry()) {
                discover();
            } else {
                connectFailed(CODE_FAILED);
            }
        }

        private void connectFailed(int code) {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            // The GATT object is closed before any retry, so each attempt opens a fresh one and
            // callbacks from the old one fail the g != gatt check.
            closeGatt();
            if (connectCallback == null) {
                return;
            }
            // Same post-increment rule: with a retry of 1, the first failure reopens the link and
            // the second reports the code, so a timeout on the last try surfaces as CODE_TIMEOUT.
            // Running out of discovery retries also lands here, which costs a connect retry and
            // restarts the whole link.
            if (connectTries++ < options.getConnectRetry()) {
                openGatt();
            } else {
                finishConnect(code);
            }
        }

        private void finishConnect(int code) {
            ConnectCallback callback = connectCallback;
            // The callback is cleared before it is called, so a connect issued from inside it
            // starts afresh instead of cancelling itself.
            connectCallback = null;
            if (callback != null) {
                callback.onConnectResult(code, code == CODE_SUCCESS ? profile : null);
            }
        }

        private void closeGatt() {
            if (gatt != null) {
                try {
                    // disconnect and then close release the system GATT client. Any exception is
                    // logged so that gatt is still cleared.
                    gatt.disconnect();
                    gatt.close();
                } catch (Exception e) {
                    BluetoothLogger.logError(e);
                }
                gatt = null;
            }
        }

        /**
         * Drops the link: a pending connect and the queued operations end with the given code,
         * and listeners hear STATUS_DISCONNECTED if the device was connected.
         */
        void close(int code) {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            // Read before profile is cleared, so listeners hear of a disconnect only for a device
            // that had finished discovery.
            boolean wasConnected = profile != null;
            profile = null;
            closeGatt();
            // A pending connect is reported with the close code instead of being retried.
            finishConnect(code);
            failOperations(code);
            notifyResponses.clear();
            if (wasConnected) {
                notifyStatus(STATUS_DISCONNECTED);
            }
        }

        private void notifyStatus(int status) {
            for (ConnectStatusListener l : statusListeners) {
                l.onStatusChanged(mac, status);
            }
        }

        // ------------------------------------------ operations ------------------------------------------

        void enqueue(GattOperation op) {
            // A new operation starts right away only when no other operation is waiting for a
            // callback.
            queue.add(op);
            if (current == null) {
                next();
            }
        }

        private void next() {
            // current stays set while an operation is in flight. A poll that returns null leaves
            // current null, which idles the queue.
            current = queue.poll();
            if (current == null) {
                return;
            }
            GattOperation op = current;
            BluetoothGattCharacteristic c = null;
            // Without a discovered profile, no characteristic is looked up, so operations queued
            // before a connect finishes fail with CODE_FAILED.
            if (gatt != null && profile != null) {
                BluetoothGattService service = gatt.getService(op.service);
                c = service != null ? service.getCharacteristic(op.character) : null;
            }
            // The handler is registered before the switch is attempted, so notifications that
            // arrive while the descriptor write is pending still reach it. A failed NOTIFY removes
            // the handler again in deliver.
            if (op.type == GattOperation.NOTIFY) {
                notifyResponses.put(key(op.service, op.character), (BleNotifyResponse) op.callback);
            } else if (op.type == GattOperation.UNNOTIFY) {
                notifyResponses.remove(key(op.service, op.character));
            }
            if (c == null) {
                finishOperation(CODE_FAILED);
                return;
            }
            boolean started;
            if (op.type == GattOperation.WRITE) {
                c.setValue(op.value);
                started = gatt.writeCharacteristic(c);
            } else {
                boolean enable = op.type == GattOperation.NOTIFY;
                started = gatt.setCharacteristicNotification(c, enable);
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                // A characteristic without the config descriptor finishes as soon as the local
                // notification switch succeeds.
                if (started && descriptor == null) {
                    finishOperation(CODE_SUCCESS);
                    return;
                }
                if (started) {
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    started = gatt.writeDescriptor(descriptor);
                }
            }
            if (!started) {
                finishOperation(CODE_FAILED);
                return;
            }
            // The timer is posted only for an operation that actually started. The matching write
            // callback or the timeout then finishes it.
            handler.postDelayed(operationTimeout, OPERATION_TIMEOUT);
        }

        private void finishOperation(int code) {
            // The timeout is cancelled first, so a late timer cannot finish the next operation.
            handler.removeCallbacks(operationTimeout);
            GattOperation op = current;
            current = null;
            if (op != null) {
                deliver(op, code);
            }
            next();
        }

        /**
         * Used on close. The in-flight operation and every queued one receive the code, and no new
         * operation is started.
         */
        private void failOperations(int code) {
            handler.removeCallbacks(operationTimeout);
            GattOperation op = current;
            current = null;
            if (op != null) {
                deliver(op, code);
            }
            while (!queue.isEmpty()) {
                deliver(queue.poll(), code);
            }
        }

        private void deliver(GattOperation op, int code) {
            if (op.type == GattOperation.WRITE) {
                ((WriteResultCallback) op.callback).onWriteResult(code);
            } else if (op.type == GattOperation.NOTIFY) {
                // A NOTIFY that did not succeed removes its handler, so no notifications reach a
                // caller that was told it failed.
                if (code != CODE_SUCCESS) {
                    notifyResponses.remove(key(op.service, op.character));
                }
                ((BleNotifyResponse) op.callback).onResponse(code);
            } else {
                ((NotifyCancelCallback) op.callback).onCancelResult(code);
            }
        }

        // ---------------------------------------- GATT callbacks ----------------------------------------

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a GATT object that has since been closed or replaced are
                    // dropped.
                    if (g != gatt) {
                        return;
                    }
                    // A link-up with a failing status is treated as neither success nor
                    // disconnect, and is left to the connect timeout.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeout);
                        discoverTries = 0;
                        discover();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop while connecting counts as a failed try. A drop of an established
                        // link closes the connection and tells the status listeners.
                        if (connectCallback != null) {
                            connectFailed(CODE_FAILED);
                        } else {
                            close(CODE_FAILED);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery results are ignored once the connect has ended.
                    if (g != gatt || connectCallback == null) {
                        return;
                    }
                    handler.removeCallbacks(discoverTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        discoverFailed();
                        return;
                    }
                    // The profile is built from the discovered services. Later operation lookups
                    // and repeated connects rely on it.
                    profile = new BleGattProfile(g.getServices());
                    finishConnect(CODE_SUCCESS);
                    // The connect callback is answered before the status listeners hear
                    // STATUS_CONNECTED.
                    notifyStatus(STATUS_CONNECTED);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a WRITE in flight is finished by this callback; if another type is
                    // current, the callback is ignored.
                    if (current != null && current.type == GattOperation.WRITE) {
                        finishOperation(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Descriptor writes finish NOTIFY and UNNOTIFY operations, the only kinds that
                    // write a descriptor.
                    if (current != null && current.type != GattOperation.WRITE) {
                        finishOperation(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The UUIDs and value are read on the calling thread before posting. The bytes are
            // cloned because the characteristic can change again before the post runs, and a null
            // value becomes an empty array.
            final UUID service = c.getService().getUuid();
            final UUID character = c.getUuid();
            byte[] v = c.getValue();
            final byte[] value = v != null ? v.clone() : new byte[0];
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Dispatch goes by service and characteristic; a notification with no
                    // registered handler is dropped.
                    BleNotifyResponse response = notifyResponses.get(key(service, character));
                    if (response != null) {
                        response.onNotify(service, character, value);
                    }
                }
            });
        }
    }
}
