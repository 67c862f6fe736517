/*
 * Drives the helmet Bluetooth manager against Robolectric's shadow adapter and records every
 * status and event it reports through one callback. The connect test shows the order of the
 * checks: a malformed address is reported first, and a switched-off adapter after that. The
 * diagnose test first shows a write failing while unconnected. It then feeds a NotifyAssembler
 * notification chunks by hand: a reply split across two notifications yields exactly one event,
 * and notifications on another characteristic yield none.
 */
package com.meituan.banma.starfire.helmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.banma.starfire.h.transfer.NotifyAssembler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The smart-helmet link as the RN bridge drives it: the checks before a scan, and a diagnose reply
 * that the helmet notifies in pieces, put together and handed to JS once.
 */
@RunWith(RobolectricTestRunner.class)
public class HelmetBluetoothTest {

    /**
     * Service and notify characteristic the assembler is built for; notifications on any other
     * characteristic are not assembled.
     */
    private static final UUID SERVICE = UUID.fromString("0000a8a0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000a8a4-0000-1000-8000-00805f9b34fb");

    /**
     * Statuses and events in arrival order; the tests read them by index.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final List<WritableNativeMap> events = new ArrayList<>();
    private final HelmetCallback callback = new HelmetCallback() {
        @Override
        public void onStatus(int status) {
            statuses.add(status);
        }

        @Override
        public void onEvent(WritableNativeMap nativeMap) {
            events.add(nativeMap);
        }
    };

    @Before
    public void setUp() {
        // MainApplication has run its sync init tasks; the Bluetooth library is set up as CommonTask does.
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the app's Bluetooth library with the test Application before each test.
        com.meituan.banma.bluetooth.BluetoothManager.init(app);
    }

    /**
     * Switches the system adapter on or off through its shadow; the manager's checks then see that
     * state.
     */
    private static void setBluetoothEnabled(boolean enabled) {
        BluetoothManager system = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = system.getAdapter();
        shadowOf(adapter).setEnabled(enabled);
    }

    @Test
    public void connectChecksTheAddressThenTheBluetoothSwitch() {
        setBluetoothEnabled(true);
        // With Bluetooth on, only the address can fail, giving -3 as the first status. The
        // well-formed address with Bluetooth off then gives -5 as the second.
        HelmetBluetoothManager.getInstance().connect("not-a-mac", callback);
        setBluetoothEnabled(false);
        HelmetBluetoothManager.getInstance().connect("00:11:22:AA:BB:CC", callback);
        // Statuses are read only after the main looper idles, so reports posted to it have
        // arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, (int) statuses.get(0));
        assertEquals(-5, (int) statuses.get(1));
    }

    @Test
    public void diagnoseReplyInPiecesReachesJsOnce() {
        setBluetoothEnabled(false);
        HelmetBluetoothManager manager = HelmetBluetoothManager.getInstance();
        manager.connect("00:11:22:AA:BB:CC", callback);
        // Sent after a connect made with Bluetooth off, so the last reported status is -1.
        manager.sendDiagnose();
        shadowOf(Looper.getMainLooper()).idle();
        // not connected: the write itself fails
        assertEquals(-1, (int) statuses.get(statuses.size() - 1));

        NotifyAssembler assembler = new NotifyAssembler(SERVICE, NOTIFY);
        // One chunk alone produces no event; only after the second chunk does one arrive.
        assembler.onNotify(SERVICE, NOTIFY, "BATTERY=87;LIGHT=OK;".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, events.size());
        assembler.onNotify(SERVICE, NOTIFY, "SPEAKER=OK\nEND\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(1, events.size());
        WritableNativeMap event = events.get(0);
        assertEquals("DIAGNOSE", event.getString("type"));
        assertNotNull(event.getMap("result"));
        // The event's data is both chunks joined in order, byte for byte, newlines included.
        assertEquals("BATTERY=87;LIGHT=OK;SPEAKER=OK\nEND\n", event.getMap("result").getString("data"));

        // another characteristic's notifications are not assembled
        assembler.onNotify(SERVICE, UUID.randomUUID(), "X".getBytes(StandardCharsets.US_ASCII));
        assertEquals(1, events.size());
    }
}
