/*
 * Opens PassportWebViewActivity through Robolectric with different intents and finds its WebView
 * by walking the content view tree with findWebView. One test loads a url given as an extra and
 * one given as a percent-encoded query parameter of the data uri, then reads what the WebView last
 * loaded. The other starts with neither and checks the activity finishes.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The passport web screen opens the url of its "url" extra, or of the url query parameter of its
 * data, in a KNB page; without a url it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportWebViewActivityTest {

    /**
     * setup runs create, start, resume and visible, so the page has been asked to load by the time
     * the activity is returned.
     */
    private PassportWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(PassportWebViewActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     * UserLockManagerTest reuses it, which is why it is static and package-visible.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    @Test
    public void opensTheUrlOfItsExtraOrOfItsData() {
        Intent byExtra = new Intent(RuntimeEnvironment.getApplication(), PassportWebViewActivity.class)
                .putExtra("url", "https://account.example/help.html");
        Intent byData = new Intent(RuntimeEnvironment.getApplication(), PassportWebViewActivity.class)
                .setData(Uri.parse("passport://web/open?url=https%3A%2F%2Faccount.example%2Fagreement.html"));

        assertEquals("https://account.example/help.html",
                shadowOf(findWebView(open(byExtra).findViewById(android.R.id.content))).getLastLoadedUrl());
        assertEquals("https://account.example/agreement.html",
                shadowOf(findWebView(open(byData).findViewById(android.R.id.content))).getLastLoadedUrl());
    }

    @Test
    public void closesWithoutAUrl() {
        // Only create and destroy are run, not setup, and the activity must report itself
        // finishing afterwards.
        PassportWebViewActivity activity = Robolectric.buildActivity(PassportWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassportWebViewActivity.class)).create().destroy().get();

        assertTrue(activity.isFinishing());
    }
}
