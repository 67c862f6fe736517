/*
 * Uses the same launch-and-wait setup as the other page API tests, but splits sending from
 * reading. send posts an MSI request for any page id and idles the looper, answer parses whatever
 * was recorded for a request id, and call joins the two for the shown page. The split lets a test
 * address a page id that does not exist, or send a timed pageScrollTo and read its answer only
 * after the looper clock has moved. Tests check the activity title, the refresh layout's
 * background, the content view's scroll offset, keyboard observers and events, and the soft input
 * state of the shadow InputMethodManager.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.widget.SwipeRefreshLayout;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The page UI APIs of the container as a mini-program's JS calls them for its shown page: the
 * navigation bar's title and colours, pageScrollTo, hideKeyboard and the keyboard height events.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUiApisTest {

    static {
        Backend.get();
    }

    private MSCActivity activity;
    private JsEngineStandIn js;
    private MSCPage page;

    @Before
    public void setUp() throws Exception {
        StartDriver.confirmAgreement();
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Same bounded wait as the other page tests: at most 200 sleeps of 50 ms, each followed by
        // running queued main-looper work, ending early once a page is current.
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
     * Returns the request id rather than the answer, because an API that answers later, such as an
     * animated pageScrollTo, has nothing recorded until the looper has run further.
     */
    private int send(String name, String args, int pageId) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args
                + ",\"extraData\":{\"pageId\":" + pageId + "}}");
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private JsonObject answer(int id) {
        Object answer = js.getAnswer(id);
        // Gives null when nothing has been answered yet, so a caller that chains get() on it fails
        // with a NullPointerException rather than a parse error.
        return answer == null ? null : new JsonParser().parse((String) answer).getAsJsonObject();
    }

    private JsonObject call(String name, String args) {
        return answer(send(name, args, page.getPageId()));
    }

    @Test
    public void navigationBarTitleAndColoursGoToThePage() {
        assertEquals(200, call("setNavigationBarTitle", "{\"title\":\"Orders\"}").get("code").getAsInt());
        assertEquals("Orders", activity.getTitle().toString());
        assertEquals(400, call("setNavigationBarTitle", "{}").get("code").getAsInt());
        // A page id that matches no open page answers 500; the call does not fall back to the
        // shown page.
        assertEquals(500, answer(send("setNavigationBarTitle", "{\"title\":\"x\"}", 987654)).get("code").getAsInt());

        assertEquals(200, call("setNavigationBarColor", "{\"frontColor\":\"#ffffff\",\"backgroundColor\":\"#0000ff\"}")
                .get("code").getAsInt());
        // The background colour lands on the page's SwipeRefreshLayout, which is found by
        // searching the page's view tree.
        assertEquals(Color.BLUE, ((ColorDrawable) findRefreshLayout((View) page).getBackground()).getColor());
        // frontColor must be a colour string. An unparseable value answers 500 even when
        // backgroundColor is valid.
        assertEquals(500, call("setNavigationBarColor", "{\"frontColor\":\"white-ish\",\"backgroundColor\":\"#0000ff\"}")
                .get("code").getAsInt());
    }

    @Test
    public void pageScrollToMovesThePageContent() {
        View content = page.getContentView();
        assertNotNull(content);
        // scrollTop is given in dp and compared after DisplayUtil.dpToPxRounded. With duration 0,
        // both the content view's scrollY and the page's scrollTop are expected to have moved
        // after a single idle, with no clock advance.
        assertEquals(200, call("pageScrollTo", "{\"scrollTop\":100,\"duration\":0}").get("code").getAsInt());
        assertEquals(DisplayUtil.dpToPxRounded(100), content.getScrollY());
        assertEquals(DisplayUtil.dpToPxRounded(100), page.getScrollTop());

        // answered once the page got there
        int id = send("pageScrollTo", "{\"scrollTop\":20,\"duration\":300}", page.getPageId());
        // idleFor advances the looper clock by 400 ms, past the 300 ms duration, so both the
        // answer and the final scrollY for 20 dp are in place before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(200, answer(id).get("code").getAsInt());
        assertEquals(DisplayUtil.dpToPxRounded(20), content.getScrollY());

        // A selector argument is not accepted: the call answers 500 with a message that mentions
        // selector.
        JsonObject selector = call("pageScrollTo", "{\"selector\":\"#footer\"}");
        assertEquals(500, selector.get("code").getAsInt());
        assertTrue(selector.get("msg").getAsString().contains("selector"));
    }

    @Test
    public void keyboardHeightReachesTheJsAndThePageAndHideKeyboardClosesIt() throws Exception {
        final List<Integer> heights = new ArrayList<>();
        page.addKeyboardObserver(new IKeyBoardHeightChangeObserver() {
            @Override
            public void onKeyBoardHeightChange(int height) {
                heights.add(height);
            }
        });
        int px = DisplayUtil.dpToPxRounded(260);
        // The same pixel height is reported twice, yet only one onKeyboardHeightChange event may
        // reach JS, so a repeated height is dropped. The JS event carries the height back as 260,
        // the dp value, while the page observer receives the pixel value px.
        activity.getContainer().onKeyboardHeightChanged(px, Configuration.ORIENTATION_PORTRAIT);
        activity.getContainer().onKeyboardHeightChanged(px, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(1, js.getEvents("onKeyboardHeightChange").size());
        JSONObject event = new JSONObject((String) js.getEvents("onKeyboardHeightChange").get(0).getData());
        assertEquals(260, event.getInt("height"));
        assertEquals(page.getPageId(), event.getInt("pageId"));
        assertEquals(px, (int) heights.get(0));

        // A focused EditText inside the page gives the shadow InputMethodManager an open soft
        // input for hideKeyboard to close.
        EditText input = new EditText(activity);
        ((ViewGroup) page).addView(input);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(200, call("hideKeyboard", "{}").get("code").getAsInt());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The closed keyboard is reported to the container by hand with height 0. That yields a
        // second JS event with height 0 and a second observer call with 0.
        activity.getContainer().onKeyboardHeightChanged(0, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(0, new JSONObject((String) js.getEvents("onKeyboardHeightChange").get(1).getData()).getInt("height"));
        assertEquals(0, (int) heights.get(1));
    }

    /**
     * Same depth-first search as in the other page test: the view itself first, then its children
     * in order. The first match wins, and null is returned if there is none.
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
}
