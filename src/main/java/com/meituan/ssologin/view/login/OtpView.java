/*
 * Three callbacks besides ProgressCallback: show a tip, show a code error, and reset the input.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.network.ProgressCallback;

public interface OtpView extends ProgressCallback {
    void showTip(String message);

    void showCodeError(String message);

    void resetInput();
}
