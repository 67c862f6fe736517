/*
 * Checks the widget screens. The first test routes a view intent flagged isWidget through
 * WidgetIntentAop, which points it at MSCWidgetContainerActivity. It then builds that activity
 * from the intent and checks three things: where the widget fragment sits, that saving initial
 * data writes it to default preferences, and that adding a second widget shows its container and
 * fragment. The second test opens MSCSingleWidgetActivity without a link, broadcasts a data update
 * and checks that the screen is not finishing. After each test, every engine that EngineHelper
 * lists is released.
 */
package com.meituan.msc.dev.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.WidgetIntentAop;
import com.meituan.msc.modules.container.MSCWidgetFragment;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A widget link is routed to the widget screen, which opens with the widget in its container and
 * its debug controls: initial data is kept, a second widget is added below.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetContainerScreenTest {

    static {
        // Runs once when the class is loaded, before any test in it.
        Backend.get();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void widgetLinkOpensTheWidgetScreen() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex"))
                .putExtra("isWidget", true);
        // The intent is changed in place; the assertion below reads the component it now carries.
        WidgetIntentAop.routeWidgetIntent(app, intent, false);
        assertEquals(MSCWidgetContainerActivity.class.getName(), intent.getComponent().getClassName());

        MSCWidgetContainerActivity screen = Robolectric.buildActivity(MSCWidgetContainerActivity.class, intent).setup().get();
        // Idles the main looper so that posted work has run before the fragment is looked up by
        // its "mmp_widget" tag.
        shadowOf(Looper.getMainLooper()).idle();
        MSCWidgetFragment widget = (MSCWidgetFragment) screen.getSupportFragmentManager().findFragmentByTag("mmp_widget");
        // The widget's view must sit directly inside the widgetContainer view.
        assertSame(screen.findViewById(ResourceIds.Id.widgetContainer), widget.getView().getParent());

        ((EditText) screen.findViewById(ResourceIds.Id.dataEditText)).setText("{\"step\":1}");
        screen.findViewById(ResourceIds.Id.saveAsInitialData).performClick();
        // The edited text is stored unchanged under "mmpDebug_initialData".
        assertEquals("{\"step\":1}", PreferenceManager.getDefaultSharedPreferences(app).getString("mmpDebug_initialData", null));

        screen.findViewById(ResourceIds.Id.addSecondWidget).performClick();
        // Idles again so the work posted by the click has run before the second widget is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.Id.secondWidgetContainer).getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("mmp_widget2") instanceof MSCWidgetFragment);
    }

    @Test
    public void singleWidgetScreenWithoutALinkTakesADataUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        MSCSingleWidgetActivity screen = Robolectric.buildActivity(MSCSingleWidgetActivity.class, new Intent()).setup().get();
        // Sends the update action with the data in the "data" extra; the screen must still be open
        // after handling it.
        app.sendBroadcast(new Intent("com.meituan.msc.dev.widget.updateWidgetData").putExtra("data", "{\"step\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }
}
