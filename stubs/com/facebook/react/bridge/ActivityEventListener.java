package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * React Native stand-in (outside code): activity results and new intents of the host activity.
 */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
