/*
 * Replies on the calling thread with the ServerTime clock in milliseconds under timestamp; if that
 * write fails, an empty object is still sent.
 */
package com.dianping.titans.js.jshandler;

import com.meituan.android.time.ServerTime;

import org.json.JSONObject;

public class GetNetworkTimeJsHandler extends BaseJsHandler {

  @Override
  public void exec() {

    JSONObject params = new JSONObject();
    try {
      params.put("timestamp", ServerTime.currentTimeMillis());
    } catch (Exception e) {
    }

    jsCallback(params);

  }
}
