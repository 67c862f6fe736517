package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The MRN container's KNB handlers, as the ServiceLoader registry hands them to a web page after
 * the start: MRN.toast shows the page's message, MRN.closePage closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnKnbHandlersTest {

    static {
        Backend.get();
    }

    @Test
    public void toastAndClosePageActOnTheCallingPage() throws Exception {
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

        JSONObject answer = page.call("MRN.toast", "t1", "{\"params\":{\"showType\":3,\"data\":{\"message\":\"已保存\"}}}");
        assertEquals("success", answer.getString("status"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        page.send("MRN.closePage", "c1", "{\"params\":{}}");
        StartDriver.settle();
        assertTrue(page.activity.isFinishing());
    }
}
