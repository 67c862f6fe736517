/*
 * Tests the PermissionRequests builder under Robolectric in two situations. When the location
 * group is already granted, the request completes at once. When the audio permission is missing,
 * the request starts PermissionRequestActivity, and the test feeds that activity a denial by hand.
 * Both tests read the outcome from the granted and denied lists filled by one listener.
 */
package com.meituan.banma.starfire.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions as the location and media handlers request them through PermissionRequests.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestsTest {

    /**
     * Each test method gets a new test instance, so both lists start empty.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    /**
     * Appends each reported list to the matching field, which lets assertions compare whole lists
     * in order; cancel records nothing.
     */
    private PermissionListener listener() {
        return new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                granted.addAll(grantPermissions);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                denied.addAll(deniedPermissions);
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Test
    public void grantedPermissionsSucceedAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // With every location permission granted on the shadow application, the test expects
        // onSucceed to run synchronously inside start(), with no activity launched.
        shadowOf(app).grantPermissions(PermissionConstants.PermissionGroups.LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionRequests.with(activity)
                .permissions(new String[][]{PermissionConstants.PermissionGroups.LOCATION})
                .callback(listener())
                .start();

        assertEquals(Arrays.asList(PermissionConstants.PermissionGroups.LOCATION), granted);
        assertTrue(denied.isEmpty());
    }

    public static class Host {
        final List<String> refused = new ArrayList<>();

        @PermissionNo
        void onRefused(List<String> permissions) {
            refused.addAll(permissions);
        }
    }

    @Test
    public void missingPermissionsAreAskedAndRefusalReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();

        PermissionRequests.with(activity)
                .permissions(PermissionConstants.PermissionGroups.AUDIO)
                .target(host)
                .callback(listener())
                .start();

        // The request is expected as an Intent recorded on the shadow activity; building
        // PermissionRequestActivity from that Intent keeps its extras.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        PermissionRequestActivity asking = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // Plays the system's answer of RECORD_AUDIO denied, after which the activity is expected
        // to report to both receivers and finish.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), denied);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), host.refused);
        assertTrue(granted.isEmpty());
        assertTrue(asking.isFinishing());
    }
}
