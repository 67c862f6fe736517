package com.sankuai.android.share.callback;

import com.google.gson.JsonObject;

/**
 * 提供json描述的接口
 */
public interface JsonSupplier {

    /**
     * 获取描述结果的json对象
     *
     * @return JsonObject response
     */
    JsonObject toJsonObject();
}
