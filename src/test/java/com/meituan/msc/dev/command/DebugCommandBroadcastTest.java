package com.meituan.msc.dev.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.aop.PackageDebugAop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Once the container is initialised, a debug command broadcast (action "group.command", arguments
 * as extras), or one to the manifest's command receiver (the command in the extra "command"), runs
 * its command and answers with its result or its error.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugCommandBroadcastTest {

    static {
        Backend.get();
    }

    private static final class Reply extends BroadcastReceiver {
        int code = Integer.MIN_VALUE;
        String data;

        @Override
        public void onReceive(Context context, Intent intent) {
            code = getResultCode();
            data = getResultData();
        }
    }

    private static Reply send(Application app, Intent intent) throws InterruptedException {
        Reply reply = new Reply();
        app.sendOrderedBroadcast(intent, null, reply, null, 1, null, null);
        for (int i = 0; i < 100 && reply.data == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return reply;
    }

    @Test
    public void aDebugBroadcastRunsItsCommandAndAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();

        Reply locked = send(app, new Intent("com.meituan.msc.dev.lockMSCVersion").putExtra("mscVersion", "1.60.9"));
        assertEquals(0, locked.code);
        assertEquals("com.meituan.msc.dev.lockMSCVersion", new JSONObject(locked.data).getString("action"));
        assertEquals("1.60.9", PackageDebugAop.mscVersionLocked);

        Reply failed = send(app, new Intent("com.meituan.msc.dev.openUrl").putExtra("url", "nowhere://no-such-page"));
        assertEquals(-1, failed.code);
        assertTrue(new JSONObject(failed.data).getString("message").contains("resolveActivity"));

        // the manifest's receivers: CommandBroadcastReceiver runs the command named in the extra
        // "command" (none named: an error answer); DEBUG_SWITCH turns the debug mode on
        Intent command = new Intent().setClassName(app, CommandBroadcastReceiver.class.getName());
        Reply relocked = send(app, new Intent(command).putExtra("command", "com.meituan.msc.dev.lockMSCVersion")
                .putExtra("mscVersion", "1.60.10"));
        assertEquals(0, relocked.code);
        assertEquals("1.60.10", PackageDebugAop.mscVersionLocked);
        assertEquals(-1, send(app, command).code);
        app.sendBroadcast(new Intent("com.meituan.msc.DEBUG_SWITCH").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mmp_debug", false));
    }
}
