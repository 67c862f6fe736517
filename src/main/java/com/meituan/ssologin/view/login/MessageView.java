/*
 * Two text callbacks whose message parameter is annotated @NonNull, so callers should not pass
 * null.
 */
package com.meituan.ssologin.view.login;

import android.support.annotation.NonNull;

public interface MessageView {
    void showHint(@NonNull String message);

    void showWarning(@NonNull String message);
}
