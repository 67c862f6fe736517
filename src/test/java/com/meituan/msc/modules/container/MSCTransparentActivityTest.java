/*
 * Checks through Robolectric that MSCTransparentActivity, started from an intent carrying a
 * starfire route URI, ends up with a page laid out below a positive top margin directly inside
 * msc_root, with the view_shadow view visible at the configured alpha, and that the back key then
 * finishes the activity. Backend.get() is called once when the class initializes. setUp confirms
 * the agreement before each test, and tearDown releases every engine EngineHelper still holds, so
 * the next test starts without one.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.PageStackManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mini-program opened in the translucent container (half-screen style) shows its page below
 * the top offset, over a shade in front of the screen it was opened from; the back key closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCTransparentActivityTest {

    static {
        Backend.get();
    }

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void halfScreenPageSitsBelowTheTopOffsetOverTheShade() throws Exception {
        // A plain Activity is set up first, giving the translucent container a screen to sit in
        // front of.
        Robolectric.buildActivity(Activity.class).setup();
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCTransparentActivity.class).setData(uri);
        MSCTransparentActivity activity = Robolectric.buildActivity(MSCTransparentActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // The first page appears asynchronously. The loop polls at most 200 times with 50 ms
        // sleeps, about 10 seconds in all, idling the main looper each round so posted work runs,
        // and stops as soon as a current page exists.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Page page = (Page) pages.getCurrentPage();
        assertNotNull(page);
        assertTrue(activity.isTranslucent());
        // The cast relies on the page's layout params being FrameLayout params; a positive
        // topMargin is the offset that leaves the shade visible above the page.
        assertTrue(((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin > 0);

        View shadow = activity.findViewById(R.id.view_shadow);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // The delta of 1 lets the drawable's integer alpha differ from the configured shadow alpha
        // by up to one.
        assertEquals(MSCConfig.getShadowAlpha(), ((ColorDrawable) shadow.getBackground()).getAlpha(), 1);
        // This is an identity check: the page must be a direct child of msc_root.
        assertTrue(activity.findViewById(R.id.msc_root) == page.getParent());

        // With only the launch page on the stack, back finishes the activity; isFinishing is read
        // right away without idling the looper.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
