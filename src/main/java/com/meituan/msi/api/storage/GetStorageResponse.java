package com.meituan.msi.api.storage;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getStorage: the data stored under the key.
 */
@MsiSupport
public class GetStorageResponse {
    public JsonElement data;
}
