/*
 * Launches the container, waits for the shown page and sends setPagePopTransitionStyle in the msc
 * scope through JsEngineStandIn. The call helper reduces each reply to its code. The tests then
 * read the page's getPageTransition to see which popStyle and pivotX were stored, or that nothing
 * was.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageStackManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * setPagePopTransitionStyle as the mini-program's JS calls it: the style goes to the shown page
 * (or the page named); a pivot beyond the screen or an unknown page is refused and the page keeps
 * its style.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionApiTest {

    static {
        Backend.get();
    }

    private JsEngineStandIn js;
    private MSCPage page;

    @Before
    public void setUp() throws Exception {
        StartDriver.confirmAgreement();
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Polls up to 200 times, sleeping 50 ms and idling the main looper each round, until the
        // page stack has a current page.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page = pages.getCurrentPage();
        assertNotNull(page);
        js = JsEngineStandIn.of(activity.getContainer().getEngine());
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Unlike the page API helpers, this puts no extraData pageId in the request; a target page can
     * be named only by a pageId field inside args.
     */
    private int call(String args) {
        int id = js.invokeMsi("{\"scope\":\"msc\",\"name\":\"setPagePopTransitionStyle\",\"callbackId\":\"1\",\"args\":"
                + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void styleGoesToTheShownPage() {
        // pivotX 10 is stored as 10f and style 2 as popStyle 2. overrideContainerPop is sent but
        // not checked here.
        assertEquals(200, call("{\"style\":2,\"overrideContainerPop\":true,\"pivotX\":10}"));
        assertEquals(2, page.getPageTransition().popStyle);
        assertEquals(10f, page.getPageTransition().pivotX, 0f);

        // Naming the shown page's own id replaces the stored style with 3.
        assertEquals(200, call("{\"style\":3,\"pageId\":" + page.getPageId() + "}"));
        assertEquals(3, page.getPageTransition().popStyle);
    }

    @Test
    public void pivotBeyondScreenOrUnknownPageIsRefused() {
        // A pivotX of 100000 is refused, and so is a pageId 1000 above the shown page's own id.
        assertNotEquals(200, call("{\"style\":2,\"pivotX\":100000}"));
        assertNotEquals(200, call("{\"style\":2,\"pageId\":" + (page.getPageId() + 1000) + "}"));
        // This test makes no successful call, so the transition is still null, which shows that
        // neither refused call stored anything on the page.
        assertNull(page.getPageTransition());
    }
}
