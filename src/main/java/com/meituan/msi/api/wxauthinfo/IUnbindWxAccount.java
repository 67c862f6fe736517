/*
 * Declares the API method registered as "unbindWXAccount", whose implementation takes the typed
 * parameter object and reports its outcome through the callback.
 */
package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IUnbindWxAccount extends IMsiApi {
@MsiApiMethod(name = "unbindWXAccount", request =  UnbindWxAccountParam.class, response = UnbindWxAccountResponse.class)
void unbindWxAccount(UnbindWxAccountParam param, ApiCallback apiCallback);

}
