/*
 * Builds a page map from the view managers that MRNEngine's React packages create, places overlay
 * views in it, and counts drawing through Robolectric's captured log. A drawn overlay shows up as
 * an "mtmapsdk_add_one_annotation" message naming its type. The heat map test configures the
 * overlay before placing it, while the ground overlay test places it before configuring it. Each
 * test asserts nothing is drawn until both steps are done.
 */
package com.meituan.android.mrn.component.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.map.view.childview.MRNGroundOverlayView;
import com.meituan.android.mrn.component.map.view.childview.MRNHeatMapOverlayView;
import com.meituan.android.mrn.component.map.viewmanager.MRNGroundOverlayManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNHeatMapOverlayManager;
import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's map package hands pages the overlay components; an overlay placed in a page map draws
 * on it: the heat map its weighted points, the ground overlay its image over its bounds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapOverlaysTest {

    static {
        Backend.get();
    }

    /**
     * Each manager is keyed by getName, so a later manager with the same name replaces an earlier
     * one.
     */
    private final Map<String, ViewManager> managers = new HashMap<>();
    private ThemedReactContext context;
    private ViewGroup map;

    /**
     * This runs before each test, so every test gets a fresh context, manager table and map.
     */
    @Before
    public void openPageMap() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        context = new ThemedReactContext(new ReactApplicationContext(app), app);
        for (ReactPackage reactPackage : MRNEngine.getReactPackages()) {
            for (ViewManager manager : reactPackage.createViewManagers(new ReactApplicationContext(app))) {
                managers.put(manager.getName(), manager);
            }
        }
        // setup() takes the activity through its start, and setContentView attaches the map to its
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = (ViewGroup) managers.get("MRNMTNativeMapView").createView(context);
        activity.setContentView(map);
    }

    @SuppressWarnings("unchecked")
    private void place(View overlay) {
        ((ViewGroupManager) managers.get("MRNMTNativeMapView")).addView(map, overlay, 0);
    }

    /**
     * Counts every captured log line, across the whole run so far, that reports an added
     * annotation of the given type.
     */
    private static int annotationsAdded(String type) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The type must appear in quotes, so for "image" only the exact string "\"image\""
            // counts. Lines with a null message are skipped.
            if (item.msg != null && item.msg.contains("mtmapsdk_add_one_annotation") && item.msg.contains("\"" + type + "\"")) {
                count++;
            }
        }
        return count;
    }

    /**
     * A plain map, which Arguments.makeNativeMap turns into the map form that setConfig takes.
     */
    private static Map<String, Object> point(double latitude, double longitude) {
        Map<String, Object> point = new HashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        return point;
    }

    @Test
    public void heatMapOverlayDrawsOnThePageMap() {
        MRNHeatMapOverlayManager manager = (MRNHeatMapOverlayManager) managers.get("MRNHeatMapOverlay");
        MRNHeatMapOverlayView overlay = manager.createView(context);
        Map<String, Object> config = new HashMap<>();
        config.put("points", Arrays.asList(point(39.9, 116.4), point(39.91, 116.41)));
        config.put("radius", 30.0);
        manager.setConfig(overlay, Arguments.makeNativeMap(config));
        // The config is set but the overlay is not yet in the map, so nothing has been added.
        assertEquals(0, annotationsAdded("heatmap"));

        place(overlay);
        // Placing the configured overlay adds exactly one heat map annotation.
        assertEquals(1, annotationsAdded("heatmap"));
    }

    @Test
    public void groundOverlayDrawsItsImageOnThePageMap() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ground.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4×4 PNG is written so the config's "image" path names a real, decodable file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MRNGroundOverlayManager manager = (MRNGroundOverlayManager) managers.get("MRNGroundOverlay");
        Map<String, Object> bounds = new HashMap<>();
        bounds.put("southWest", point(39.9, 116.4));
        bounds.put("northEast", point(39.95, 116.45));
        Map<String, Object> config = new HashMap<>();
        config.put("image", image.getPath());
        config.put("bounds", bounds);
        config.put("opacity", 0.5);
        MRNGroundOverlayView overlay = manager.createView(context);
        place(overlay);
        // The overlay is placed without a config, and nothing is drawn.
        assertEquals(0, annotationsAdded("image"));

        manager.setConfig(overlay, Arguments.makeNativeMap(config));
        // Setting the config on the placed overlay draws exactly one image annotation.
        assertEquals(1, annotationsAdded("image"));
    }
}
