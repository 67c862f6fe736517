/*
 * Receives an update result, either a non-null value or a package name with its attachment info.
 */
package com.meituan.msc.modules.update.callback;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.app.exception.AttachmentInfo;

public interface UpdateCallback<T> {

    void onResult(@NonNull T packageInfo);

    void onResultWithInfo(String packageName, AttachmentInfo packageInfo);
}
