/*
 * Checks how a mini-program with a two-entry tab bar switches tabs. Before each test, setUp
 * publishes the app to the in-process backend. The test opens the container activity from a route
 * URI and pumps the main looper until the first page exists. It then taps the second tab, checks
 * the stack, the views and the route event sent to JS, and finally navigates to a page outside the
 * tab bar. tearDown releases every engine so no engine carries over into a later test.
 */
package com.meituan.msc.modules.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.view.tab.TabBar;
import com.meituan.msi.bean.BroadcastEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mini-program whose app config has a tab bar opens its first tab as a tab page with the bar
 * under it; tapping the other tab shows that tab's page in its place and tells JS of the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPageTest {

    static {
        // Runs once when the class loads, so the backend exists before setUp publishes to it.
        Backend.get();
    }

    private static final String APP_ID = "tab0test0app";

    @Before
    public void setUp() {
        Map<String, String> files = new LinkedHashMap<>();
        // The config lists three pages, but only home and mine appear in tabBar.list. That makes
        // detail a plain page, and home, as the first list entry, gets tab index 0.
        files.put("app-config.json", "{\"pages\":[\"pages/home/home\",\"pages/mine/mine\",\"pages/detail/detail\"],"
                + "\"tabBar\":{\"color\":\"#999999\",\"selectedColor\":\"#ff0000\",\"list\":["
                + "{\"pagePath\":\"pages/home/home\",\"text\":\"Home\"},{\"pagePath\":\"pages/mine/mine\",\"text\":\"Mine\"}]}}");
        files.put("app-service.js", "App({});\n");
        // The last argument is the entry page, and it matches the first tab.
        Backend.get().publishMscApp(APP_ID, "tabs", "1.0.0", "pages/home/home", files);
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // Releases every engine EngineHelper still holds, so the next test opens its own engine.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void tabBarSwitchesToTheOtherTabPage() throws Exception {
        // targetPath is the URL-encoded form of "/pages/home/home".
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID + "&targetPath=%2Fpages%2Fhome%2Fhome");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // The first page arrives asynchronously. Each round sleeps 50 ms and drains the main
        // looper, for up to 200 rounds (about 10 s). If no page appears in that time, the cast
        // below yields null and the next assertion fails.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TabPage home = (TabPage) pages.getCurrentPage();
        assertEquals(0, home.getTabIndex());
        assertTrue(home.isPageSelected());
        TabBar bar = home.getTabPageHost().getTabBar();
        // Two children, one for each entry in tabBar.list.
        assertEquals(2, bar.getChildCount());
        assertEquals("Mine", bar.getTabText(1));
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tab switch replaces the shown page instead of pushing one, so the stack still holds a
        // single page.
        assertEquals(1, pages.getPageCount());
        TabPage mine = (TabPage) pages.getCurrentPage();
        assertEquals("pages/mine/mine", mine.getPagePath());
        assertEquals(1, mine.getTabIndex());
        assertTrue(mine.getTabBar().getChildAt(1).isSelected());
        // The home tab page is detached from its parent once the mine page takes its place.
        assertNull(home.getParent());
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        List<BroadcastEvent> routes = js.getEvents("onAppRoute");
        // The last onAppRoute event is taken as the one from the tap; its data is a JSON string
        // carrying openType and pageId.
        JSONObject route = new JSONObject((String) routes.get(routes.size() - 1).getData());
        assertEquals("switchTab", route.getString("openType"));
        assertEquals(mine.getPageId(), route.getInt("pageId"));

        activity.getContainer().navigateTo("/pages/detail/detail");
        shadowOf(Looper.getMainLooper()).idle();
        // detail is not in tabBar.list, so it opens as a plain Page with no tab host, and the mine
        // tab page stays reachable in the stack under its id.
        assertEquals(Page.class, pages.getCurrentPage().getClass());
        assertNull(pages.getCurrentPage().getTabPageHost());
        assertSame(mine, pages.getPage(mine.getPageId()));
    }
}
