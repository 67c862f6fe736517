/*
 * Tests the debug screen MSCDebugActivity and the way it is reached from a container's floating
 * DebugView. setUp confirms the agreement and selects configuration 1. tearDown restores the
 * online configuration, unlocks all locked apps and releases every engine, because a test may
 * leave any of these behind. The tests follow the tap's started intent to the screen, then drive
 * its preload sheet, its business lock list, its description page and its engine list. They read
 * results from the latest dialog or from the list adapter.
 */
package com.meituan.msc.dev.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini-program container outside the production environment (the QA server picked in the
 * settings) shows the floating debug view;
 * a tap on it sends the debug action, which the manifest gives to MSCDebugActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCDebugActivityTest {

    static {
        Backend.get();
    }

    /**
     * The app id both routes the container and is checked in the extra that the debug action
     * carries.
     */
    private static final String APP_ID = "cddf0bca179b4e8f";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        // This selection is made before each test; tearDown switches back to the online
        // configuration so the change does not leak into other tests.
        ConfigRegistry.getInstance().selectConfiguration(1);
    }

    @After
    public void tearDown() {
        ConfigRegistry registry = ConfigRegistry.getInstance();
        registry.setCurrentConfiguration(registry.getOnlineConfiguration());
        // Locks kept by AppLockStore outlast a test, so they are cleared here; the preload test
        // adds its own lock for this reason.
        AppLockStore.unlockAll();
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
        // Runs the work the container posted to the main thread before the decor view is searched
        // for the debug view.
        shadowOf(Looper.getMainLooper()).idle();

        DebugView debugView = container.getWindow().getDecorView().findViewById(ContainerDebugAop.debugViewId);
        assertNotNull(debugView);
        TextView info = debugView.findViewById(ResourceIds.Id.debug_view_text_view);
        assertNotNull(info);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 40 ms apart, make a tap, which the view answers by
        // starting an activity.
        debugView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        debugView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 5, 0));

        // Robolectric records the started intent instead of launching it, so the test checks its
        // action and app id extra and resolves it against the manifest.
        Intent debug = shadowOf(container).getNextStartedActivity();
        assertEquals("com.meituan.msc.action.MSCDebugAction", debug.getAction());
        assertEquals(APP_ID, debug.getStringExtra("extra.key.app.id"));
        ResolveInfo resolved = app.getPackageManager().resolveActivity(debug, 0);
        assertEquals(MSCDebugActivity.class.getName(), resolved.activityInfo.name);

        // The screen is built from the captured intent, so it receives the same app id. It opens
        // on the base section with the performance section hidden, and clicking the performance
        // tab swaps the two.
        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class, debug).setup().get();
        View base = screen.findViewById(ResourceIds.Id.navigation_base_layout);
        View performance = screen.findViewById(ResourceIds.Id.navigation_performance_layout);
        assertEquals(View.VISIBLE, base.getVisibility());
        assertEquals(View.GONE, performance.getVisibility());
        screen.findViewById(ResourceIds.Id.navigation_performance).performClick();
        assertEquals(View.GONE, base.getVisibility());
        assertEquals(View.VISIBLE, performance.getVisibility());
    }

    @Test
    public void preloadSheetTakesCheckUpdateUrlOfLockedDefaultApp() {
        // Locks the default app with a local check-update URL so the preload sheet has a lock to
        // prefill from.
        StoreBizPackageBean locked = new StoreBizPackageBean();
        locked.appId = DebugManager.defaultAppId;
        locked.checkUpdateUrl = "http://127.0.0.1:8080/checkUpdate";
        AppLockStore.lock(locked);
        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class,
                new Intent("com.meituan.msc.action.MSCDebugAction")).setup().get();

        // The button opens the preload sheet as a dialog, which ShadowDialog.getLatestDialog
        // returns.
        screen.findViewById(ResourceIds.Id.preload_button).performClick();

        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(DebugManager.defaultAppId, ((EditText) sheet.findViewById(ResourceIds.Id.et_preload_app)).getText().toString());
        assertEquals(DebugManager.defaultPagePath, ((EditText) sheet.findViewById(ResourceIds.Id.et_preload_path)).getText().toString());
        assertEquals(locked.checkUpdateUrl, ((EditText) sheet.findViewById(ResourceIds.Id.et_preload_checkupdate_url)).getText().toString());
    }

    @Test
    public void bizLockListFiltersAppsAndOpensBuildSheetOfPickedApp() {
        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class,
                new Intent("com.meituan.msc.action.MSCDebugAction")).setup().get();

        // Opens a dialog whose list has one item per entry of the name-to-app-id map. Typing an
        // app id into its search box filters the adapter down to a single item.
        screen.findViewById(ResourceIds.Id.btn_lock_mscbiz_test).performClick();
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView apps = list.findViewById(ResourceIds.Id.rv_app_list);
        assertEquals(DebugManager.getNameToAppIdMap().size(), apps.getAdapter().getItemCount());
        ((EditText) list.findViewById(ResourceIds.Id.ed_search_app_item)).setText("bf2ef377207eda1d");
        assertEquals(1, apps.getAdapter().getItemCount());

        // A RecyclerView creates its child views only after measure and layout, so it is laid out
        // at 1080x1920 before its first row is clicked.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        apps.getChildAt(0).performClick();

        // Clicking the row opens a second dialog, now the latest one, whose locked-version text is
        // checked for the picked app. tearDown unlocks all apps between tests, so no earlier lock
        // shows up here.
        android.app.Dialog builds = ShadowDialog.getLatestDialog();
        TextView locked = builds.findViewById(ResourceIds.Id.rv_app_locked);
        assertEquals("还没有锁定过：地图", locked.getText().toString());
    }

    @Test
    public void descriptionOfNonPreviewVersionShowsOnlyItsTitleAndBackCloses() {
        // The version value marks a non-preview build, so the page is expected to show a single
        // title row and not list the buildId from the description.
        Intent debug = new Intent("com.meituan.msc.action.MSCDebugAction").putExtra("version", "线上版")
                .putExtra("description", "{\"buildId\":\"12\"}");
        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class, debug).setup().get();

        screen.findViewById(ResourceIds.Id.description_button).performClick();

        android.app.Dialog page = ShadowDialog.getLatestDialog();
        assertEquals(true, page.isShowing());
        assertEquals("小程序描述信息", ((TextView) page.findViewById(ResourceIds.Id.mmp_title)).getText().toString());
        android.view.ViewGroup content = page.findViewById(ResourceIds.Id.mmp_page_container);
        android.view.ViewGroup rows = (android.view.ViewGroup) content.getChildAt(0);
        assertEquals(1, rows.getChildCount());
        assertEquals("线上版（非预览版，无描述信息）", ((TextView) rows.getChildAt(0)).getText().toString());
        // The back button dismisses the dialog, which the following isShowing check confirms.
        page.findViewById(ResourceIds.Id.mmp_setting_back).performClick();
        assertEquals(false, page.isShowing());
    }

    @Test
    public void destroyOnEngineRowRefreshesListOnMainThread() throws Exception {
        Intent route = new Intent().setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID));
        // A container is opened first so the engine list has an engine row to act on.
        Robolectric.buildActivity(MSCActivity.class, route).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MSCDebugActivity screen = Robolectric.buildActivity(MSCDebugActivity.class,
                new Intent("com.meituan.msc.action.MSCDebugAction")).setup().get();
        ListView list = screen.findViewById(ResourceIds.Id.list_view);
        // Refresh callbacks may come from other threads, so a thread-safe list records the thread
        // each one ran on.
        final List<Thread> refreshes = new CopyOnWriteArrayList<>();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes.add(Thread.currentThread());
            }
        });

        // The row at adapter position 1 is taken as the engine row; the text of its first button
        // is checked before that button is clicked.
        View engineRow = list.getAdapter().getView(1, null, list);
        assertEquals("销毁预热", ((TextView) engineRow.findViewById(ResourceIds.Id.item_button_1)).getText().toString());
        engineRow.findViewById(ResourceIds.Id.item_button_1).performClick();
        // The sleep gives the work started by the click time to post its refreshes, and idleFor
        // runs the main-looper work due within one second.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exactly two refreshes are expected, and each must have run on the main looper's thread.
        assertEquals(2, refreshes.size());
        for (Thread thread : refreshes) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }
}
