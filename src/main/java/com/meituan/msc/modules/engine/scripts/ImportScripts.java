package com.meituan.msc.modules.engine.scripts;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.manager.Callback2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用：对外的接口，用来执行importScripts
 */
public interface ImportScripts {

    /**
     * 执行importScripts操作
     *
     * @param paths        要导入的文件列表
     * @param originParams js传入的原始参数内容
     */
    void importScripts(JSONArray paths, String originParams, @Nullable Callback2<Void> cb, @Nullable Callback2<JSONObject> sourceModule);

}
