/*
 * Receives the request code, result code and data of an activity result after being added to an
 * ActivityResultRegistry.
 */
package com.meituan.banma.starfire.ui;

import android.content.Intent;

public interface ActivityResultListener {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
