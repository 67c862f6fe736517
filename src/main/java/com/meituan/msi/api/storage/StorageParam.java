package com.meituan.msi.api.storage;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of the storage calls: the key, and for setStorage the data (any JSON value).
 */
@MsiSupport
public class StorageParam {
    @MsiParamChecker(required = true)
    public String key;
    public JsonElement data;
}
