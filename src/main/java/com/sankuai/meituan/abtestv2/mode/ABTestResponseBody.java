/*
 * Gson target for a strategy reply; the JSON key data fills body.
 */
package com.sankuai.meituan.abtestv2.mode;

import com.google.gson.annotations.SerializedName;

public class ABTestResponseBody {
    @SerializedName("data")
    public ABTestServerData body;
}
