package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.retrofit.RequestCallback;

import java.util.List;

/**
 * "选择国家区号"功能的View接口
 */
@kotlin.Metadata
public interface CountryCodeView extends RequestCallback {

    /**
     * 国家区号加载成功，呈现列表
     *
     * @param countries  国家区号列表
     * @param sections 列表中快速检索的小标签
     */
    void onCountryCodesLoaded(List<? extends CountryCode> countries, List<String> sections);
}
