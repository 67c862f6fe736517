/*
 * Maps privacy names to Android runtime permissions and answers checks and requests for them. The
 * business token's privacy policy is consulted first, then the system grants. checkPermission is
 * the core: it rejects a null context or an unknown name, consults PrivacyConfigCenter, then
 * requires every mapped permission to be granted. The async variant computes its result on the
 * caller's thread and posts it to the main thread. requestPermission adds a headless
 * RequestFragment that asks the system and reports back once.
 */
package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.meituan.android.privacy.impl.config.PrivacyConfigCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The guard over the system's runtime permissions: each privacy name stands for one or more
 * Android permissions, granted only when all of them are.
 */
class PermissionGuard implements IPermissionGuard {

    /**
     * GRANTED is the only positive code. NO_CONTEXT, UNKNOWN_PERMISSION and DENIED are all
     * negative.
     */
    static final int GRANTED = 2;
    static final int DENIED = -7;
    static final int UNKNOWN_PERMISSION = -4;
    static final int NO_CONTEXT = -1;

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, String[]> PERMISSIONS = new HashMap<>();

    static {
        PERMISSIONS.put("Camera", new String[]{"android.permission.CAMERA"});
        PERMISSIONS.put("Phone.call", new String[]{"android.permission.CALL_PHONE"});
        PERMISSIONS.put("Phone.read", new String[]{"android.permission.READ_PHONE_STATE"});
        PERMISSIONS.put("Locate.once", new String[]{"android.permission.ACCESS_FINE_LOCATION"});
        // Both permissions must be granted, so granting fine location alone still gives DENIED for
        // this name.
        PERMISSIONS.put("Locate.continuous", new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION"});
        PERMISSIONS.put("Calendar.read", new String[]{"android.permission.READ_CALENDAR"});
        PERMISSIONS.put("Calendar.write", new String[]{"android.permission.WRITE_CALENDAR"});
        PERMISSIONS.put("Contacts.read", new String[]{"android.permission.READ_CONTACTS"});
        PERMISSIONS.put("Contacts.write", new String[]{"android.permission.WRITE_CONTACTS"});
        PERMISSIONS.put("Storage.read", new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        PERMISSIONS.put("Storage.write", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        PERMISSIONS.put("Microphone", new String[]{"android.permission.RECORD_AUDIO"});
        PERMISSIONS.put("BlueTooth", new String[]{"android.permission.BLUETOOTH"});
        PERMISSIONS.put("BlueTooth.admin", new String[]{"android.permission.BLUETOOTH_ADMIN"});
        PERMISSIONS.put("BlueTooth.advertise", new String[]{"android.permission.BLUETOOTH_ADVERTISE"});
        PERMISSIONS.put("BlueTooth.connect", new String[]{"android.permission.BLUETOOTH_CONNECT"});
        PERMISSIONS.put("BlueTooth.scan", new String[]{"android.permission.BLUETOOTH_SCAN"});
    }

    @Override
    public int checkPermission(Context context, String permission, String token) {
        if (context == null) {
            return NO_CONTEXT;
        }
        // An empty name and a name not in the table both give UNKNOWN_PERMISSION, before any
        // policy or system check.
        String[] system = TextUtils.isEmpty(permission) ? null : PERMISSIONS.get(permission);
        if (system == null) {
            return UNKNOWN_PERMISSION;
        }
        // the business's privacy policy comes before the system grant
        if (forbiddenByConfig(context, permission, token)) {
            return DENIED;
        }
        // Any single ungranted permission gives DENIED. Granted only when every permission in the
        // array passes.
        for (String p : system) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return DENIED;
            }
        }
        return GRANTED;
    }

    /** Whether the business's privacy policy (PrivacyConfigCenter) refuses it the permission. */
    static boolean forbiddenByConfig(Context context, String permission, String token) {
        // A null or empty token skips the policy entirely, leaving the system grants to decide.
        // The privacy name is passed as the type, with no API name.
        return !TextUtils.isEmpty(token) && !PrivacyConfigCenter.getInstance(context)
                .isAllowed(token, permission, null, isForeground(context));
    }

    private static boolean isForeground(Context context) {
        // An Activity context counts as foreground without asking the system.
        if (context instanceof Activity) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Smaller importance values are further in front, so foreground and visible processes both
        // pass.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    @Override
    public void checkPermissionAsync(final Context context, final String permission, String token, final PermissionCallback callback) {
        final int state = checkPermission(context, permission, token);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(permission, state);
            }
        });
    }

    @Override
    public void requestPermission(Activity activity, final String permission, String token, final PermissionCallback callback) {
        int state = checkPermission(activity, permission, token);
        // Only a DENIED result on Android M or later from a live activity leads to a system
        // prompt. A refusal by policy is checked again so it is reported instead of prompting.
        // With a null activity, checkPermission gives NO_CONTEXT, which returns here before
        // isFinishing is reached.
        if (state != DENIED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.isFinishing()
                || forbiddenByConfig(activity, permission, token)) {
            if (callback != null) {
                callback.onResult(permission, state);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.systemPermissions = PERMISSIONS.get(permission);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, "privacy_permission_" + permission).commitAllowingStateLoss();
    }

    /**
     * Asks the system for the permissions and reports the answer, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        String permission;
        String[] systemPermissions;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            // Clearing the array after asking stops a later onStart, such as when the dialog
            // closes, from asking again.
            if (systemPermissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(systemPermissions, 1);
                systemPermissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system gives when the request is interrupted,
            // counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(permission, granted ? GRANTED : DENIED);
            }
            // The fragment removes itself after reporting. A detached fragment has no manager and
            // is left as it is.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
