/*
 * Checks the debug label that an MTWebViewType page view gets when it loads, with the
 * multi-process switch on. With the switch on, exactly one DebugView must be a direct child of the
 * inner MTWebView. Its first TextView, found depth first, must start with the engine name and
 * contain the page id. With the switch off, no DebugView is added. The switch is reset after each
 * test.
 */
package com.meituan.msc.dev.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewType;
import com.meituan.mtwebkit.MTWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With the multi-process debug switch on, a page's MTWebView gets a label naming the web engine
 * and the page when it loads the page frame; with the switch off it is left as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewDebugAopTest {

    static {
        // Runs once, when the class loads, before any test.
        Backend.get();
    }

    @Before
    public void setUp() {
        // The agreement is confirmed before each test.
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // The switch is set through a static call, so it is reset here; otherwise a test that
        // turns it on would leave it on for the next.
        DebugHelper.setMultiProcess(false);
    }

    /**
     * Counts only direct children of the web view; a DebugView nested deeper is not counted.
     */
    private static int debugViews(MTWebView webView) {
        int count = 0;
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof DebugView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void debugSwitchLabelsWebViewWithPageId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTWebViewType webView = new MTWebViewType(activity);
        // The page id is set before the switch and before the load, so the label built on load can
        // include 7.
        webView.setPageId(7);
        DebugHelper.setMultiProcess(true);
        // The load is what makes the label appear; the switch alone adds nothing before it.
        webView.loadUrl("about:blank");
        assertEquals(1, debugViews(webView.getWebView()));
        // If several DebugViews were children, the last would be kept, but the count above already
        // requires exactly one.
        DebugView label = null;
        for (int i = 0; i < webView.getWebView().getChildCount(); i++) {
            View child = webView.getWebView().getChildAt(i);
            if (child instanceof DebugView) {
                label = (DebugView) child;
            }
        }
        TextView text = findText(label);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("MTWebView "));
        // The label must open with "MTWebView " and hold the page id 7 between a space and a line
        // break.
        assertTrue(text.getText().toString(), text.getText().toString().contains(" 7\n"));
    }

    @Test
    public void withoutSwitchWebViewIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTWebViewType webView = new MTWebViewType(activity);
        // The switch is never set in this test, so it is off as reset after each test, and loading
        // adds no label.
        webView.loadUrl("about:blank");
        assertEquals(0, debugViews(webView.getWebView()));
    }

    /**
     * Depth first: returns the view itself if it is a TextView, else the first match among its
     * children in order, else null.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
