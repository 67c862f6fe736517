package com.meituan.msi.bean;

import android.content.Intent;

/**
 * Gets the result of an activity a container started for an API.
 */
public interface ActivityResultCallback {

    void onActivityResult(int resultCode, Intent data);
}
