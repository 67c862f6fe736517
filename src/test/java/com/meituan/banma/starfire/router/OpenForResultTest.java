/*
 * Drives the app's start to the main screen, then asks the router through Csi to open the QR scan
 * route for a result. It checks that the route starts BaseQRScanActivity from the main activity,
 * and that a result fed back to the main activity reaches the caller's callback with its code and
 * JSON. The looper is paused, so queued work runs only when StartDriver.settle() is called; the
 * test settles once after the request and once after the result.
 */
package com.meituan.banma.starfire.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.banma.base.common.ui.BaseQRScanActivity;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.router.base.util.SchemeParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/**
 * IRouter.open for a result from the main screen the start reaches: the page it opens answers,
 * and the main screen hands the answer to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpenForResultTest {

    static {
        Backend.get();
    }

    @Test
    public void pageOpenedFromTheMainScreenAnswersTheCaller() throws Exception {
        StartDriver.confirmAgreement();
        MainActivity main = new StartDriver(null).runUntil(MainActivity.class, 60000);
        assertNotNull("the start did not reach MainActivity", main);

        // A one-element array lets the anonymous callback store the answer, because locals
        // captured by an inner class must be effectively final.
        RouterResult[] answer = new RouterResult[1];
        Csi.openRouter(SchemeParser.buildScheme("scan_qr_code", new HashMap<String, String>()), true, new CsiCallback<RouterResult>() {
            @Override
            public void onSuccess(RouterResult value) {
                answer[0] = value;
            }

            @Override
            public void onError(CsiException exception) {
                // An error answer fails the test from inside the callback.
                throw new AssertionError(exception.msg);
            }
        });
        // Runs the queued route work, so the scan page's start is recorded on the main activity's
        // shadow before it is read.
        StartDriver.settle();

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the route opened nothing for a result", opened);
        assertEquals(BaseQRScanActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Delivers RESULT_OK with a resultData extra for the recorded intent to the main activity,
        // as if the scan page had finished.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultData", "{\"resultValue\":\"P-1001\"}"));
        StartDriver.settle();

        assertNotNull("the caller got no answer", answer[0]);
        assertEquals(Activity.RESULT_OK, answer[0].getCode());
        // The resultData string comes back unchanged as the answer's data JSON.
        assertEquals("{\"resultValue\":\"P-1001\"}", answer[0].getDataJson());
    }
}
