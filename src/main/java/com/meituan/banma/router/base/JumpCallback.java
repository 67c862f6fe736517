/*
 * Receives the outcome of a jump: a success message or an error text with code.
 */
package com.meituan.banma.router.base;

import android.support.annotation.NonNull;

public interface JumpCallback {
    void onSuccess(@NonNull String msg);
    void onError(@NonNull String msg, int error_code);
}
