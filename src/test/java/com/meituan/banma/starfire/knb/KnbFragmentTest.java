package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meituan.banma.starfire.ui.activity.CommonKnbWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A KNB page in KnbFragment, inside the app's KNB activity: the page opens the url of its
 * arguments under the app's title bar, which the has_toolbar argument hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnbFragmentTest {

    private KnbFragment open(boolean hasToolbar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonKnbWebViewActivity.class);
        CommonKnbWebViewActivity activity = Robolectric.buildActivity(CommonKnbWebViewActivity.class, intent).setup().get();
        KnbFragment fragment = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://page.example/rider.html");
        args.putBoolean("has_toolbar", hasToolbar);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageOpensItsUrlUnderTheAppTitleBar() {
        KnbFragment fragment = open(true);

        assertEquals("https://page.example/rider.html", shadowOf(fragment.getKnbCore().j()).getLastLoadedUrl());
        assertTrue(fragment.getKnbCore().h().getBar() instanceof KnbTitleBar);
        assertEquals(View.VISIBLE, ((View) fragment.getKnbCore().h().getBar().getParent()).getVisibility());
    }

    @Test
    public void hasToolbarFalseHidesTheTitleBar() {
        KnbFragment fragment = open(false);

        assertEquals(View.GONE, ((View) fragment.getKnbCore().h().getBar().getParent()).getVisibility());
    }
}
