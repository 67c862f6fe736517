/*
 * Reports the active connection's Android type and subtype codes to the page, working on the
 * TaskExecutor thread.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dianping.networklog.NetworkLogger;
import com.sankuai.titans.protocol.utils.NetworkUtils;
import com.sankuai.meituan.android.knb.TaskExecutor;

import org.json.JSONObject;

public class GetNetworkTypeJsHandler extends BaseJsHandler {

  @Override
  public void exec() {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        JSONObject params = new JSONObject();

        try {
          Context con = jsHost().getContext();
          ConnectivityManager connectMgr
              = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
          // With no connectivity service or no active network, the callback still succeeds,
          // carrying an empty object.
          if (connectMgr != null) {
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            if (netInfo != null) {
              int type = netInfo.getType();
              int subType = netInfo.getSubtype();
              params.put("type", type);
              params.put("subType", subType);
              // only a 5G network is reported as networkType
              String networkType = NetworkUtils.getNetworkTypeName(jsHost().getContext(), null);
              if ("5g".equals(networkType)) {
                params.put("networkType", networkType);
              }
            }
          }
        } catch (Exception e) {
          // On failure the stack trace is logged through NetworkLogger with code 35, tagged with
          // the bridge method name, and then sent back as the error message.
          NetworkLogger.log(Log.getStackTraceString(e), 35,
              new String[] { jsBean().method });
          jsCallbackErrorMsg(Log.getStackTraceString(e));
          return;
        }
        jsCallback(params);
      }
    });
  }

  @Override
  public int jsHandlerType() {
    return 1;
  }
}
