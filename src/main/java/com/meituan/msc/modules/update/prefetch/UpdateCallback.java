/*
 * Generic result callback for update work: onSuccess receives a non-null value of type T, and
 * onError receives a message with attachment details.
 */
package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.app.exception.AttachmentInfo;

public interface UpdateCallback<T> {
    /**
     * 成功
     */
    void onSuccess(@NonNull T t);

    /**
     * 失败
     *
     * @param message     失败原因
     */
    void onError(String message, AttachmentInfo attachments);
}
