/*
 * Sends CSI requests, each a "Service.method" name with a JSON body, through Csi.sendRequest and
 * checks what the callback receives. A routable IRouter.open target starts BaseQRScanActivity. An
 * unknown target answers with code 10404. An unknown service or method answers 404, a body that is
 * not JSON answers 400, and a body without protocol answers 10101. send idles the main looper
 * before it returns, so callbacks posted there have already run.
 */
package com.meituan.banma.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// The app's init tasks run once a process (InitManager) and the test methods share one sandbox: the
// routed page, which the native core starts from its own method's Application, is asked for first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CsiDispatcherTest {

    static {
        Backend.get();
    }

    /**
     * Records whichever callback arrives; answered tells a reply apart from none, because data can
     * legitimately be null on success.
     */
    private static class Result implements CsiCallback<Object> {
        Object data;
        CsiException error;
        boolean answered;

        @Override
        public void onSuccess(Object value) {
            answered = true;
            data = value;
        }

        @Override
        public void onError(CsiException e) {
            answered = true;
            error = e;
        }
    }

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    private Result send(String name, String body) {
        Result result = new Result();
        Csi.sendRequest(new CsiRequest(name, body), result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void csiRouterOpenRequestReachesRouterImplAndStartsTheRoutedPage() {
        // The target query parameter of the protocol URL names the page the router opens.
        Result result = send("IRouter.open",
                "{\"protocol\":\"iapp://courier.example?target=scan_qr_code\",\"needResult\":false}");

        assertTrue(result.answered);
        assertNull(result.error);
        assertTrue(result.data instanceof RouterResult);
        // Robolectric records started activities rather than launching them, so the routed page is
        // read back as the next started intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.meituan.banma.base.common.ui.BaseQRScanActivity", started.getComponent().getClassName());
    }

    @Test
    public void unknownRouteIsAnsweredWithTheShiftedJumpError() {
        Result result = send("IRouter.open",
                "{\"protocol\":\"iapp://courier.example?target=no_such_page\",\"needResult\":false}");

        assertNotNull(result.error);
        // The router's 404 shifted by 10000, which keeps it distinct from the system-level 404
        // that unknown services get.
        assertEquals(10000 + 404, result.error.code);
    }

    @Test
    public void unknownServiceOrMethodIsASystemError() {
        Result noService = send("INoSuchService.open", "{}");
        Result noMethod = send("IRouter.noSuchMethod", "{}");
        Result badBody = send("IRouter.open", "not json");

        // Only the unknown-service reply is checked for its exception type; the other two replies
        // are checked by code alone.
        assertTrue(noService.error instanceof CsiSystemException);
        assertEquals(404, noService.error.code);
        assertEquals(404, noMethod.error.code);
        assertEquals(400, badBody.error.code);
    }

    @Test
    public void emptyProtocolIsRejectedByTheImplementation() {
        Result result = send("IRouter.open", "{\"needResult\":true}");

        // The request names a real service and method but has no protocol, so the rejection comes
        // from the implementation rather than the dispatcher.
        assertEquals(10101, result.error.code);
    }
}
