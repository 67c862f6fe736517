/*
 * Opens a KNB page after the start, drives it through bridge calls (KnbPage.call returns the JSON
 * answer), then inspects the activity's view tree and WebView settings. It checks the title bar's
 * elements and image, hiding and showing the bar's frame, the loading progress and spinner, the
 * user agent, and the app and Wi-Fi answers. The static block creates Backend before any test, and
 * start() confirms the agreement before a page is opened. The tests share three helpers: find, a
 * depth-first search for the first view a predicate accepts; text, a predicate matching exact
 * text; and isShownIn, which checks visibility up to a root. The looper is paused, so tests that
 * wait for asynchronous results call StartDriver.settle in bounded loops.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;
import com.meituan.passport.PassportWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/**
 * A KNB page after the start sets its window through the bridge: title-bar elements and image,
 * the bar shown and hidden (the only bar over the page), the loading progress and spinner dismissed;
 * it runs under the app's user agent and is told the app, its version and the Wi-Fi it runs in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbPageWindowTest {

    static {
        // Runs when the class loads, so Backend exists before the @Before method and before any
        // test.
        Backend.get();
    }

    /**
     * The Robolectric application, read again before each test.
     */
    private Application app;

    /**
     * Runs before each test: the agreement is confirmed first, and then the application is read
     * for use in the test.
     */
    @Before
    public void start() {
        StartDriver.confirmAgreement();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a text element named share with the given text, then JSONObject.quote turns the whole
     * object into a JSON string literal, so the handler gets model as a string rather than a
     * nested object; e.g. for text x the args read
     * {"name":"share","model":"{\"name\":\"share\",...,\"text\":\"x\"}"}. The text is spliced in
     * unescaped, so it must hold no quote or backslash.
     */
    private static String model(String text) {
        return JSONObject.quote("{\"name\":\"share\",\"type\":\"text\",\"color\":\"#fff\",\"text\":\"" + text + "\"}");
    }

    @Test
    public void elementsAndTheImageTitleGoIntoTheAppTitleBar() throws Exception {
        KnbPage page = KnbPage.open(app);
        // The cast to KnbTitleBar is needed because the last check reads its titleText field.
        KnbTitleBar bar = (KnbTitleBar) page.activity.getContainer().getTitleBar();

        // The first add of share succeeds and shows its text; a second add under the same name
        // fails, so element names are unique within the bar.
        assertEquals("success", page.call("addTitleBarElement", "e1", "{\"name\":\"share\",\"model\":" + model("分享") + "}").getString("status"));
        assertTrue(isShownIn(bar, find(bar, text("分享"))));
        assertEquals("fail", page.call("addTitleBarElement", "e2", "{\"name\":\"share\",\"model\":" + model("再次") + "}").getString("status"));

        // Replace keeps the name share but swaps in new text, which can then be found in the bar.
        assertEquals("success", page.call("replaceTitleBarElement", "e3", "{\"name\":\"share\",\"model\":" + model("已分享") + "}").getString("status"));
        assertNotNull(find(bar, text("已分享")));

        // Remove clears the element, and a second remove of the now-absent name answers fail.
        assertEquals("success", page.call("removeTitleBarElement", "e4", "{\"name\":\"share\"}").getString("status"));
        assertNull(find(bar, text("已分享")));
        assertEquals("fail", page.call("removeTitleBarElement", "e5", "{\"name\":\"share\"}").getString("status"));

        // Writes a real 8x4 PNG to the cache directory so that setImageTitle loads it from a file:
        // URI.
        File image = new File(app.getCacheDir(), "title.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("success", page.call("setImageTitle", "i1", "{\"imageUrl\":\"" + Uri.fromFile(image) + "\"}").getString("status"));
        // find returns the first ImageView in depth-first order, and the test takes that view to
        // be the title image.
        ImageView titleImage = (ImageView) find(bar, v -> v instanceof ImageView);
        // The image loads asynchronously under the paused looper, so settle runs at most 20 times
        // and stops as soon as a drawable is set.
        for (int i = 0; i < 20 && titleImage.getDrawable() == null; i++) {
            StartDriver.settle();
        }
        assertNotNull("the title image was not loaded", titleImage.getDrawable());
        assertTrue(isShownIn(bar, titleImage));
        // Once the image title shows, the text title is GONE, so the two never show at once.
        assertEquals(View.GONE, bar.titleText.getVisibility());
    }

    /**
     * contentEquals compares against any CharSequence, such as spanned text, without converting it
     * to a String first.
     */
    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /**
     * Walks from view up through its parents to root and requires each one to be VISIBLE; root
     * itself is not checked. If the chain reaches null first, view is not under root and the
     * result is false. When view is root, the loop never runs and the result is true.
     */
    private static boolean isShownIn(View root, View view) {
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void navigationBarHiddenHidesAndShowsTheTitleBar() throws Exception {
        KnbPage page = KnbPage.open(app);
        // The check is made on the bar's parent frame, because setNavigationBarHidden hides and
        // shows that frame: flag 1 sets it GONE and flag 0 makes it VISIBLE again.
        View frame = (View) ((KnbTitleBar) page.activity.getContainer().getTitleBar()).getParent();

        assertEquals("success", page.call("setNavigationBarHidden", "n1", "{\"flag\":1}").getString("status"));
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals("success", page.call("setNavigationBarHidden", "n2", "{\"flag\":0}").getString("status"));
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void dismissLoadingViewHidesTheProgressOfTheLoadingPage() throws Exception {
        // Uses the account web screen instead of KnbPage.open; KnbPage.in wraps the already
        // launched activity so bridge calls can be sent to it.
        Intent intent = new Intent(app, PassportWebViewActivity.class).putExtra("url", "https://account.example/help.html");
        PassportWebViewActivity screen = Robolectric.buildActivity(PassportWebViewActivity.class, intent).setup().get();
        KnbPage page = KnbPage.in(screen);
        WebView webView = StartDriver.findWebView(screen.getWindow().getDecorView());
        ProgressBar progress = (ProgressBar) find(screen.getWindow().getDecorView(), v -> v instanceof ProgressBar);

        // A progress report of 40 from the chrome client shows the progress bar while the page is
        // still loading.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());

        assertEquals("success", page.call("dismissLoadingView", "l1", "{}").getString("status"));
        assertEquals(View.GONE, progress.getVisibility());
        // After dismissLoadingView, a later report of 70 leaves the bar GONE, so the dismissal
        // holds for the rest of the load.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 70);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void theKnbPageSpinnerGoesOnceThePageIsShownOrDismissed() throws Exception {
        Intent intent = new Intent(app, KNBWebViewActivity.class).putExtra("url", "https://page.example/rider.html");
        // A screen launched directly keeps its spinner until its window gains focus. The second
        // half shows that a page from KnbPage.open keeps its spinner until dismissLoadingView is
        // called.
        ActivityController<KNBWebViewActivity> shown = Robolectric.buildActivity(KNBWebViewActivity.class, intent).setup();
        assertNotNull(spinner(shown.get()));
        shown.windowFocusChanged(true);
        assertNull(spinner(shown.get()));

        KnbPage page = KnbPage.open(app);
        assertNotNull(spinner(page.activity));
        assertEquals("success", page.call("dismissLoadingView", "l2", "{}").getString("status"));
        assertNull(spinner(page.activity));
    }

    /**
     * Returns the first ProgressBar that is visible all the way up to the decor view, or null; a
     * hidden spinner counts as absent.
     */
    private static View spinner(Activity screen) {
        View root = screen.getWindow().getDecorView();
        return find(root, v -> v instanceof ProgressBar && isShownIn(root, v));
    }

    @Test
    public void knbPageShowsOnlyItsOwnTitleBar() {
        KnbPage page = KnbPage.open(app);

        // No support action bar exists, and the container's title bar is visible from the decor
        // view down, so it is the only bar over the page.
        assertNull(page.activity.getSupportActionBar());
        assertTrue(isShownIn(page.activity.getWindow().getDecorView(), (View) page.activity.getContainer().getTitleBar()));
    }

    @Test
    public void pagesReadTheAppsVersion() throws Exception {
        KnbPage page = KnbPage.open(app);

        // Both the getAppInfo version and the 10w20/package/version token of the user agent must
        // carry AppInfo.appVersion. Spaces on both sides make the token a separate word in the
        // string.
        assertEquals(AppInfo.appVersion, page.call("getAppInfo", "v1", "{}").getString("version"));
        String userAgent = page.activity.getContainer().getWebView().getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.contains(" 10w20/" + app.getPackageName() + "/" + AppInfo.appVersion + " "));
    }

    /**
     * Pre-order search: the view is tested before its children, and the children are visited in
     * index order. It returns the first match in that order, or null when nothing matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageRunsUnderTheAppsUserAgent() {
        KnbPage page = KnbPage.open(app);
        String userAgent = page.activity.getContainer().getWebView().getSettings().getUserAgentString();

        // Checks three space-delimited tokens. KNB/1.2.0 is checked whole, while only the prefix
        // of the package token and of the App token with the device identifier is checked, so
        // whatever follows their last slash may vary.
        assertTrue(userAgent, userAgent.contains(" KNB/1.2.0 "));
        assertTrue(userAgent, userAgent.contains(" 10w20/" + app.getPackageName() + "/"));
        assertTrue(userAgent, userAgent.contains(" App/" + AppInfo.getDeviceIdentifier() + "/"));
    }

    @Test
    public void appAndWifiInfoAreAnswered() throws Exception {
        KnbPage page = KnbPage.open(app);

        JSONObject appInfo = page.call("getAppInfo", "a1", "{}");
        assertEquals("success", appInfo.getString("status"));
        assertEquals(app.getPackageName(), appInfo.getString("package"));
        assertEquals("starfire://host.example/web?url=" + Uri.encode("https://page.example/rider.html"), appInfo.getString("scheme"));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        JSONObject wifiInfo = page.call("getWifiInfo", "w1", "{}");
        assertEquals("success", wifiInfo.getString("status"));
        // Strength and SSID are compared against what WifiManager reports, so the answer has to
        // follow the current connection info and not fixed values.
        assertEquals(wifi.getConnectionInfo().getRssi(), wifiInfo.getInt("strength"));
        assertEquals(wifi.getConnectionInfo().getSSID(), wifiInfo.getString("ssid"));
    }
}
