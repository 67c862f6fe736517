/*
 * Opens a mini-program container, waits for its first page, then sends debug commands as ordered
 * broadcasts and reads each answer from the final receiver. It checks that invokeMsiMethod stores
 * a value with setStorageSync and reads it back with getStorageSync through the top page. It also
 * checks that isWhiteScreen answers with a non-null result. tearDown releases the engines the test
 * created so later tests start without them.
 */
package com.meituan.msc.dev.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageStackManagerImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Debug commands on the mini-program in front: invokeMsiMethod, an async command, answers once
 * the MSI call it makes on the top page answers; isWhiteScreen checks the top page's view.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDebugCommandTest {

    static {
        Backend.get();
    }

    /**
     * Final receiver of each ordered broadcast. code starts at Integer.MIN_VALUE so an unanswered
     * broadcast can be told apart from result code 0, and data stays null until an answer arrives.
     */
    private static final class Reply extends BroadcastReceiver {
        int code = Integer.MIN_VALUE;
        String data;

        @Override
        public void onReceive(Context context, Intent intent) {
            code = getResultCode();
            data = getResultData();
        }
    }

    @After
    public void tearDown() {
        // Releases every engine still registered, so the container opened by the test does not
        // carry over into other tests.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Sends the intent as an ordered broadcast with initial code 1 and idles the main looper until
     * data is set. The wait is bounded at 200 rounds of 20 ms; after that the reply is returned as
     * it stands, possibly unanswered.
     */
    private static Reply send(Application app, Intent intent) throws InterruptedException {
        Reply reply = new Reply();
        app.sendOrderedBroadcast(intent, null, reply, null, 1, null, null);
        for (int i = 0; i < 200 && reply.data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply;
    }

    @Test
    public void invokeMsiMethodAnswersWithTheMsiResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        Intent intent = new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex"));
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // The command acts on the top page, so the test waits up to 200 rounds of 50 ms for the
        // page stack to have one before sending.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Here the scope extra is passed explicitly as an empty string, while the getStorageSync
        // call below leaves it out.
        Reply stored = send(app, new Intent("com.meituan.msc.dev.invokeMsiMethod").putExtra("scope", "")
                .putExtra("name", "setStorageSync").putExtra("args", "{\"key\":\"debugKey\",\"data\":\"kept\"}"));
        // stored.data is the assertion message, so a failing code prints the error answer.
        assertEquals(stored.data, 0, stored.code);
        // The answer's result field holds the MSI response as a JSON string, so it is parsed a
        // second time to read its code.
        JSONObject answer = new JSONObject(new JSONObject(stored.data).getString("result"));
        assertEquals(200, answer.getInt("code"));
        Reply read = send(app, new Intent("com.meituan.msc.dev.invokeMsiMethod")
                .putExtra("name", "getStorageSync").putExtra("args", "{\"key\":\"debugKey\"}"));
        assertTrue(read.data, new JSONObject(read.data).getString("result").contains("kept"));

        Reply white = send(app, new Intent("com.meituan.msc.dev.isWhiteScreen"));
        assertEquals(white.data, 0, white.code);
        assertFalse(new JSONObject(white.data).isNull("result"));
    }
}
