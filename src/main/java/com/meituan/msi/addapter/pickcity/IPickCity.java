/*
 * Declares pickCity as an extendable API that takes a PickCityParam and reports a PickCityResponse
 * through the ApiCallback for an implementation to fulfil.
 */
package com.meituan.msi.addapter.pickcity;

import android.support.annotation.NonNull;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IPickCity extends IMsiApi {

    /**
     * 扩展接口定义,方法描述为具体的API定义
     */
    @MsiApiMethod(name = "pickCity", request = PickCityParam.class, response = PickCityResponse.class, isExtendable = true)
    void pickCity(@NonNull PickCityParam param, @NonNull ApiCallback callback);
}
