package com.meituan.msi.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.msi.bean.ActivityResultCallback;

/**
 * Gives an API call the page it runs for: the current activity, and a context even when no
 * activity is shown.
 */
public interface ActivityProvider {

    Activity getActivity();

    Context getContext();

    /**
     * Opens a page for its result, which reaches the callback. A provider that keeps no callbacks
     * opens it from its activity, and the result goes to that activity.
     */
    default void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback callback) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
