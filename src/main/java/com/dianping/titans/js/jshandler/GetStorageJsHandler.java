/*
 * Looks up a string stored under the page's key and returns it as value. It reads from the
 * multi-process store when that is enabled, otherwise through StorageUtils with the host context.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtils;
import com.sankuai.meituan.android.knb.multiprocess.MultiProcessStorage;

import org.json.JSONObject;

public class GetStorageJsHandler extends BaseJsHandler {

  @Override
  public void exec() {
    String key = jsBean().argsJson.optString("key");
    // A missing key argument becomes an empty string through optString, so it is rejected here
    // before any lookup.
    if (TextUtils.isEmpty(key)) {
      jsCallbackErrorMsg("empty key");
      return;
    }

    JSONObject result = new JSONObject();
    try {
      String value;
      // read through the multi-process channel when it is enabled
      if (MultiProcessStorage.isEnabled()) {
        JSONObject params = new JSONObject();
        params.put("storeKey", key);
        params.put("type", 0);
        value = MultiProcessStorage.query(params);
      } else {
        value = StorageUtils.getString(jsHost().getContext(), key);
      }
      // Both a missing entry and an empty stored string are returned as JSON null rather than "".
      if (TextUtils.isEmpty(value)) {
        result.put("value", JSONObject.NULL);
      } else {
        result.put("value", value);
      }
    } catch (Exception e) {
      jsCallbackErrorMsg("get storage failed");
      return;
    }

    jsCallback(result);
  }

  @Override
  public int jsHandlerType() {
    return 1;
  }
}
