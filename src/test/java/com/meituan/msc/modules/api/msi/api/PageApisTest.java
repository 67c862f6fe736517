/*
 * Each test opens the container activity on a fixed app id and target path, waits until the page
 * stack shows a page, and then drives one page API through JsEngineStandIn, putting that page's id
 * in extraData. Assertions check the reply code together with the Android side effect: the page
 * view's background, the SwipeRefreshLayout's refreshing flag and the onPullDownRefresh event
 * recorded for JS, the file module's protocol, or whether the activity finished and started again
 * with the same data. setUp fills the activity, engine, JS handle and page as shared fields, and
 * tearDown releases every engine.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.UpdateManager;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page APIs of the container as a mini-program's JS calls them for its shown page: background
 * colour, pull-down refresh (which tells the JS it started), the file scheme and applyUpdate.
 */
@RunWith(RobolectricTestRunner.class)
public class PageApisTest {

    static {
        Backend.get();
    }

    private MSCActivity activity;
    private MSCEngine engine;
    private JsEngineStandIn js;
    private MSCPage page;

    @Before
    public void setUp() throws Exception {
        StartDriver.confirmAgreement();
        // targetPath is URL-encoded and decodes to /pages/index/index.
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // The page may not exist yet when setup() returns, so this polls for it. There are up to
        // 200 rounds, each sleeping 50 ms and then running queued main-looper work, about 10 s in
        // all, and the loop stops as soon as a current page exists. The assertNotNull below turns
        // a timeout into a failure.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page = pages.getCurrentPage();
        assertNotNull(page);
        engine = activity.getContainer().getEngine();
        js = JsEngineStandIn.of(engine);
        // Drops activities started during launch, so getNextStartedActivity in the applyUpdate
        // test returns the restart intent and not an earlier one.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Sends a default-scope MSI request that carries the current page's id in extraData, idles the
     * main looper so posted UI work runs, and parses the recorded answer. args must already be
     * JSON text.
     */
    private JsonObject call(String name, String args) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args
                + ",\"extraData\":{\"pageId\":" + page.getPageId() + "}}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    /**
     * Depth-first search of the view tree for the first SwipeRefreshLayout. It checks the view
     * itself, then its children in index order. It returns null if there is none, and the
     * pull-down test would then fail with a NullPointerException.
     */
    private static SwipeRefreshLayout findRefreshLayout(View view) {
        if (view instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeRefreshLayout found = findRefreshLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backgroundColourGoesToThePage() {
        assertEquals(200, call("setBackgroundColor", "{\"backgroundColor\":\"#ff0000\"}").get("code").getAsInt());
        assertEquals(Color.RED, ((ColorDrawable) ((View) page).getBackground()).getColor());
        // An empty argument object is expected to be refused with 400.
        assertEquals(400, call("setBackgroundTextStyle", "{}").get("code").getAsInt());
    }

    @Test
    public void pullDownRefreshStartsTellsTheJsAndStops() throws Exception {
        SwipeRefreshLayout refresh = findRefreshLayout((View) page);
        assertEquals(200, call("startPullDownRefresh", "{}").get("code").getAsInt());
        assertTrue(refresh.isRefreshing());
        // The data of the first onPullDownRefresh event is a JSON string, and its pageId must
        // equal the refreshed page's id.
        String started = (String) js.getEvents("onPullDownRefresh").get(0).getData();
        assertEquals(page.getPageId(), new JSONObject(started).getInt("pageId"));
        assertEquals(200, call("stopPullDownRefresh", "{}").get("code").getAsInt());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void fileProtocolIsTheEngineFileScheme() {
        JsonObject reply = call("getFileProtocol", "{}");
        assertEquals(engine.getService(IFileModule.class).getFileProtocol(),
                reply.getAsJsonObject("data").get("fileProtocol").getAsString());
    }

    @Test
    public void applyUpdateWaitsForTheCheckThenRestartsTheScreen() {
        // With STATUS_APP_NOT_HAS_UPDATE the call answers -1 and the activity stays open. Only
        // after the status becomes STATUS_APP_DOWNLOAD_SUCCESS does it answer 200, finish the
        // activity and start a new one with the same data URI.
        engine.getModule(UpdateManager.class).setStatus(UpdateManager.UpdateStatus.STATUS_APP_NOT_HAS_UPDATE);
        assertEquals(-1, call("applyUpdate", "{}").get("code").getAsInt());
        assertFalse(activity.isFinishing());
        engine.getModule(UpdateManager.class).setStatus(UpdateManager.UpdateStatus.STATUS_APP_DOWNLOAD_SUCCESS);
        assertEquals(200, call("applyUpdate", "{}").get("code").getAsInt());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent().getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
