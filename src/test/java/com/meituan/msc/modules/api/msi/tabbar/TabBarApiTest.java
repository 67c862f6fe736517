/*
 * Exercises the tab bar MSI APIs against a real container. setUp publishes a mini-program whose
 * config lists two tab pages with colours and texts. It opens an MSCActivity on the home page and
 * waits for that page, then keeps the page stack and a JsEngineStandIn for calls. One test sets a
 * badge, a red dot, the style and an item text on the home bar, switches tabs by a click and finds
 * the same state on the mine page's bar, then checks how dots and badges replace each other and
 * what codes bad input gets. The other test hides the bar, checks that the content loses its
 * bottom margin, and that the hidden state carries to the next tab until showTabBar.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.TabPage;
import com.meituan.msc.modules.page.view.tab.TabBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tab bar APIs as a mini-program's JS calls them: a badge, a red dot, the colours and an item's
 * text go on the bar of the tab page shown and stay on the bar of the tab page shown next;
 * hideTabBar hides the bar and gives its space to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarApiTest {

    static {
        // Runs Backend.get() once when the class is loaded, before setUp or any test.
        Backend.get();
    }

    /**
     * App id that setUp publishes the test mini-program under and then opens.
     */
    private static final String APP_ID = "tab0api0app";

    /**
     * Set afresh in setUp for each test: the container activity, its page stack and the JS-side
     * handle that call uses.
     */
    private MSCActivity activity;
    private PageStackManagerImpl pages;
    private JsEngineStandIn js;

    @Before
    public void setUp() throws Exception {
        // LinkedHashMap keeps the files in insertion order.
        Map<String, String> files = new LinkedHashMap<>();
        // Two tab items, Home then Mine, so index 0 is Home and index 1 is Mine; color #999999 and
        // selectedColor #ff0000 are the starting style that the tests overwrite.
        files.put("app-config.json", "{\"pages\":[\"pages/home/home\",\"pages/mine/mine\"],"
                + "\"tabBar\":{\"color\":\"#999999\",\"selectedColor\":\"#ff0000\",\"list\":["
                + "{\"pagePath\":\"pages/home/home\",\"text\":\"Home\"},{\"pagePath\":\"pages/mine/mine\",\"text\":\"Mine\"}]}}");
        files.put("app-service.js", "App({});\n");
        // Published before the activity is built, so the app is in place when the container opens
        // APP_ID.
        Backend.get().publishMscApp(APP_ID, "tabs", "1.0.0", "pages/home/home", files);
        StartDriver.confirmAgreement();
        // targetPath is the URL-encoded /pages/home/home, so the first page shown is the first
        // tab.
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID + "&targetPath=%2Fpages%2Fhome%2Fhome");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        pages = activity.getContainer().getPageStackManager();
        // Waits up to 200 rounds of 50 ms, about 10 s, for the first page, idling the main looper
        // each round so posted page work runs.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(pages.getCurrentPage());
        js = JsEngineStandIn.of(activity.getContainer().getEngine());
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Same call shape as JS uses. The answer must be ready after one looper idle, and the whole
     * JSON answer is returned so tests can read its code.
     */
    private JsonObject call(String name, String args) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    @Test
    public void badgesDotsAndStyleStayOnTheBarOfTheNextTabPage() {
        TabBar homeBar = ((TabPage) pages.getCurrentPage()).getTabBar();
        // Badge text 3 with a style on item 1 only; item 0 must stay without a badge.
        assertEquals(200, call("setTabBarBadge", "{\"index\":1,\"text\":\"3\",\"badgeStyle\":{\"backgroundColor\":\"#0000ff\",\"height\":16}}")
                .get("code").getAsInt());
        assertEquals("3", homeBar.getBadgeText(1));
        assertEquals(View.VISIBLE, homeBar.getBadgeView(1).getVisibility());
        assertNull(homeBar.getBadgeText(0));
        assertEquals(200, call("showTabBarRedDot", "{\"index\":0}").get("code").getAsInt());
        assertTrue(homeBar.isRedDotShown(0));
        assertEquals(200, call("setTabBarStyle", "{\"color\":\"#00ff00\",\"selectedColor\":\"#000000\"}").get("code").getAsInt());
        // #00ff00 parses to Color.GREEN, which the bar then reports as its colour.
        assertEquals(Color.GREEN, homeBar.getColor());
        assertEquals(200, call("setTabBarItem", "{\"index\":1,\"text\":\"Me\"}").get("code").getAsInt());
        assertEquals("Me", homeBar.getTabText(1));

        // Clicking the second child switches tabs; after the idle the current page is the mine tab
        // page, as the path check below confirms.
        homeBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabBar mineBar = ((TabPage) pages.getCurrentPage()).getTabBar();
        assertEquals("pages/mine/mine", ((TabPage) pages.getCurrentPage()).getPagePath());
        // Every setting made while the home page was shown must also show on this bar: badge 3,
        // red dot on 0, text Me and both colours, #000000 being Color.BLACK.
        assertEquals("3", mineBar.getBadgeText(1));
        assertTrue(mineBar.isRedDotShown(0));
        assertEquals("Me", mineBar.getTabText(1));
        assertEquals(Color.GREEN, mineBar.getColor());
        assertEquals(Color.BLACK, mineBar.getSelectedColor());

        // a red dot takes the place of the badge; removing takes both away
        assertEquals(200, call("showTabBarRedDot", "{\"index\":1}").get("code").getAsInt());
        assertNull(mineBar.getBadgeText(1));
        assertTrue(mineBar.isRedDotShown(1));
        assertEquals(200, call("hideTabBarRedDot", "{\"index\":1}").get("code").getAsInt());
        assertFalse(mineBar.isRedDotShown(1));
        // Setting a badge on item 0 clears the red dot it had from earlier.
        assertEquals(200, call("setTabBarBadge", "{\"index\":0,\"text\":\"new\"}").get("code").getAsInt());
        assertFalse(mineBar.isRedDotShown(0));
        assertEquals(200, call("removeTabBarBadge", "{\"index\":0}").get("code").getAsInt());
        assertNull(mineBar.getBadgeText(0));

        // an item the bar does not have, a badge without text
        assertEquals(500, call("setTabBarBadge", "{\"index\":2,\"text\":\"1\"}").get("code").getAsInt());
        // Index 2, past the two items, was answered 500 above; a missing text is answered 400, a
        // different code.
        assertEquals(400, call("setTabBarBadge", "{\"index\":0}").get("code").getAsInt());
    }

    @Test
    public void hideTabBarGivesItsSpaceToThePage() {
        TabPage home = (TabPage) pages.getCurrentPage();
        View content = home.getChildAt(0);
        // With the bar shown, the page content sits in a FrameLayout with a bottom margin above
        // zero that keeps it clear of the bar.
        assertTrue(((android.widget.FrameLayout.LayoutParams) content.getLayoutParams()).bottomMargin > 0);
        assertEquals(200, call("hideTabBar", "{}").get("code").getAsInt());
        assertEquals(View.GONE, home.getTabBar().getVisibility());
        // Once the bar is hidden the margin drops to 0, so the content takes the bar's space.
        assertEquals(0, ((android.widget.FrameLayout.LayoutParams) content.getLayoutParams()).bottomMargin);

        // switchTab(1) goes to the mine page, and its bar must start hidden, so the hidden state
        // goes beyond the page it was set on.
        home.switchTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        TabPage mine = (TabPage) pages.getCurrentPage();
        assertEquals(View.GONE, mine.getTabBar().getVisibility());
        // showTabBar with animation brings the bar back on the page shown now.
        assertEquals(200, call("showTabBar", "{\"animation\":true}").get("code").getAsInt());
        assertEquals(View.VISIBLE, mine.getTabBar().getVisibility());
    }
}
