/*
 * Checks that the permission guard answers each privacy name from the system permissions behind
 * it, asserting the codes it returns as Robolectric grants permissions one at a time.
 */
package com.meituan.android.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionGuardTest {

    static {
        // Runs once when the class loads, before any test method.
        Backend.get();
    }

    @Test
    public void guardAnswersFromTheSystemPermissionsBehindEachPrivacyName() {
        Application app = RuntimeEnvironment.getApplication();
        IPermissionGuard guard = Privacy.createPermissionGuard();

        // With nothing granted yet, continuous location gets -7.
        assertEquals(-7, guard.checkPermission(app, "Locate.continuous", "pt-test"));
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Fine location alone is enough for Locate.once to get 2.
        assertEquals(2, guard.checkPermission(app, "Locate.once", "pt-test"));
        // Continuous location still gets -7 until background location is also granted.
        assertEquals(-7, guard.checkPermission(app, "Locate.continuous", "pt-test"));
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        assertEquals(2, guard.checkPermission(app, "Locate.continuous", "pt-test"));
        // A name the guard does not know gets -4.
        assertEquals(-4, guard.checkPermission(app, "NoSuchPermission", "pt-test"));
    }
}
