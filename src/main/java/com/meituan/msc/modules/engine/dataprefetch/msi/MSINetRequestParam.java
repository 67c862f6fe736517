/*
 * Holds parameters for one network request, with defaults of timeout 5000, method GET, dataType
 * json, enableShark on, and both mtSecuritySign and mtSecuritySiua off.
 */
package com.meituan.msc.modules.engine.dataprefetch.msi;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;

import java.util.Map;

@Keep
public class MSINetRequestParam {
    public String url;
    public int timeout = 5000;
    public String method = "GET";
    public boolean enableShark = true;
    public String dataType = "json";
    public String requestDataType;
    public Map<String, String> header;
    public JsonElement data;
    public boolean mtSecuritySign = false;
    public boolean mtSecuritySiua = false;
}
