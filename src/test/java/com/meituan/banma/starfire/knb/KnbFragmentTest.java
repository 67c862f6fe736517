/*
 * Opens CommonKnbWebViewActivity with url and has_toolbar extras. It checks that the KnbFragment
 * hosted at android.R.id.content loaded that url and uses a KnbTitleBar, and that the bar's parent
 * is shown or hidden according to the extra.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.meituan.banma.starfire.ui.activity.CommonKnbWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's KNB activity shows its page in KnbFragment: the page opens the url of the activity's
 * extras under the app's title bar, which the has_toolbar extra hides.
 */
@RunWith(RobolectricTestRunner.class)
public class KnbFragmentTest {

    /**
     * Builds a new activity on each call, so the two cases in the test do not share a fragment.
     */
    private KnbFragment open(boolean hasToolbar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonKnbWebViewActivity.class)
                .putExtra("url", "https://page.example/rider.html").putExtra("has_toolbar", hasToolbar);
        CommonKnbWebViewActivity activity = Robolectric.buildActivity(CommonKnbWebViewActivity.class, intent).setup().get();
        return (KnbFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void pageOpensItsUrlUnderTheAppTitleBarWhichHasToolbarFalseHides() {
        KnbFragment fragment = open(true);

        assertEquals("https://page.example/rider.html", shadowOf(fragment.getKnbCore().j()).getLastLoadedUrl());
        assertTrue(fragment.getKnbCore().h().getBar() instanceof KnbTitleBar);
        // Visibility is read from the bar's parent, which the extra toggles, not from the bar
        // itself.
        assertEquals(View.VISIBLE, ((View) fragment.getKnbCore().h().getBar().getParent()).getVisibility());

        KnbFragment withoutToolbar = open(false);

        // With has_toolbar false the bar is still created, but its parent is GONE.
        assertEquals(View.GONE, ((View) withoutToolbar.getKnbCore().h().getBar().getParent()).getVisibility());
    }
}
