/*
 * Finds the view manager named MRNMTNativeMapView among the managers of every package
 * MRNEngine.getReactPackages() returns, and builds a map view with it. The test checks the view's
 * map type and that the map shows the user's location. It then checks that dropping the view
 * instance turns that location display off. Backend.get() runs at class initialization, and the
 * agreement is confirmed before the packages are read.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnMapTest {

    static {
        Backend.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageMapShowsTheAppLocationUntilTheViewIsDropped() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        ViewManager manager = null;
        // Every package is scanned, and a later manager with the same name replaces an earlier
        // match.
        for (ReactPackage reactPackage : MRNEngine.getReactPackages()) {
            for (ViewManager candidate : reactPackage.createViewManagers(reactContext)) {
                if ("MRNMTNativeMapView".equals(candidate.getName())) {
                    manager = candidate;
                }
            }
        }
        // Fails here, not at createView, when no package offers the map manager.
        assertNotNull(manager);

        AbstractMapView view = (AbstractMapView) manager.createView(new ThemedReactContext(reactContext, app));
        // A fresh view must start with map type 3 and location display on.
        assertEquals(3, view.getMapType());
        assertTrue(view.getMap().isMyLocationEnabled());

        // Dropping the view instance is what must turn the location display off, checked on the
        // same map object.
        manager.onDropViewInstance(view);
        assertFalse(view.getMap().isMyLocationEnabled());
    }
}
