/*
 * Delivers either the fetched account list or an error code with its message.
 */
package com.meituan.ssologin;

import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

public interface AccountListCallback {
    void onSuccess(List<AccountInfo> accountInfos);

    void onError(int errorCode, String errorMsg);
}
