/*
 * Passes the host's stored result object back to the page. When the host has none, it sends a
 * failure object with errorCode -200 and status fail instead, so the callback is never given null.
 */
package com.dianping.titans.js.jshandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResultJsHandler extends BaseJsHandler {

  @Override
  public void exec() {
    JSONObject result = jsHost().getResult();
    if (result == null) {
      result = new JSONObject();
      try {
        result.put("errorCode", "-200");
        result.put("status", "fail");
        result.put("errorMsg", "null");
      } catch (JSONException e) {
      }
    }
    jsCallback(result);
  }

  @Override
  public int jsHandlerType() {
    return 1;
  }
}
