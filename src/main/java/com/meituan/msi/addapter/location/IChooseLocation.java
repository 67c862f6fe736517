/*
 * Declares chooseLocation as an extendable API that takes a ChooseLocationParam and reports a
 * ChooseLocationResponse through the ApiCallback, leaving the behaviour to implementations.
 */
package com.meituan.msi.addapter.location;

import android.support.annotation.NonNull;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IChooseLocation extends IMsiApi {

    /**
     * 扩展接口定义,方法描述为具体的API定义
     */
    @MsiApiMethod(name = "chooseLocation", request = ChooseLocationParam.class, response = ChooseLocationResponse.class, isExtendable = true)
    void chooseLocation(@NonNull ChooseLocationParam param, @NonNull ApiCallback callback);
}
