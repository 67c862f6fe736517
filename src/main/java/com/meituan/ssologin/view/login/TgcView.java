/*
 * Declares callbacks for a TgcLoginResponse success, tips and coded errors, and onTgcRequired,
 * whose parameters match MfaView.onMfaRequired with an account added after the message.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

import java.util.List;

public interface TgcView extends ProgressCallback {
    void onTgcSuccess(TgcLoginResponse tgcLoginResponse);

    void showTgcTip(String message);

    void showTgcError(int code, String message);

    void onTgcRequired(int code, String message, String account, List<String> methods, String token, String extra, List<AuthFactor> authFactors);
}
