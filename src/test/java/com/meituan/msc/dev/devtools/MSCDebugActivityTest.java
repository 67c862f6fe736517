package com.meituan.msc.dev.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;
import com.meituan.banma.starfire.init.tasks.MscTask;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A mini-program container outside the production environment (the QA server picked in the
 * settings) shows the floating debug view;
 * a tap on it sends the debug action, which the manifest gives to MSCDebugActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MSCDebugActivityTest {

    private static final String APP_ID = "cddf0bca179b4e8f";

    @Before
    public void setUp() {
        new DataBoardTask().run(RuntimeEnvironment.getApplication());
        new MscTask().run(RuntimeEnvironment.getApplication());
        MsiContext.init(RuntimeEnvironment.getApplication());
        ConfigRegistry.getInstance().selectConfiguration(1);
    }

    @After
    public void tearDown() {
        ConfigRegistry registry = ConfigRegistry.getInstance();
        registry.setCurrentConfiguration(registry.getOnlineConfiguration());
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void debugViewTapOpensDebugScreenOnItsSections() {
        Application app = RuntimeEnvironment.getApplication();
        Intent route = new Intent().setPackage(app.getPackageName()).setData(Uri.parse("starfire://banma.meituan.com/msc")
                .buildUpon().appendQueryParameter("appId", APP_ID).build());
        MSCActivity container = Robolectric.buildActivity(MSCActivity.class, route).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DebugView debugView = container.getWindow().getDecorView().findViewById(ContainerDebugAop.debugViewId);
        assertNotNull(debugView);
        TextView info = debugView.findViewById(ResourceIds.Id.debug_view_text_view);
        assertNotNull(info);
        long now = SystemClock.uptimeMillis();
        debugView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        debugView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 5, 0));

        Intent debug = shadowOf(container).getNextStartedActivity();
        assertEquals("com.meituan.msc.action.MSCDebugAction", debug.getAction());
        assertEquals(APP_ID, debug.getStringExtra("extra.key.app.id"));
        ResolveInfo resolved = app.getPackageManager().resolveActivity(debug, 0);
        assertEquals(MSCDebugActivity.class.getName(), resolved.activityInfo.name);

        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class, debug).setup().get();
        View base = screen.findViewById(ResourceIds.Id.navigation_base_layout);
        View performance = screen.findViewById(ResourceIds.Id.navigation_performance_layout);
        assertEquals(View.VISIBLE, base.getVisibility());
        assertEquals(View.GONE, performance.getVisibility());
        screen.findViewById(ResourceIds.Id.navigation_performance).performClick();
        assertEquals(View.GONE, base.getVisibility());
        assertEquals(View.VISIBLE, performance.getVisibility());
    }
}
