/*
 * Concrete client that gives each request its own HttpCall, bound to this client so the call reads
 * its timeouts and interceptors at execute time.
 */
package com.sankuai.xm.network.channel.impl;

import android.content.Context;

import com.sankuai.xm.network.NetLog;
import com.sankuai.xm.network.channel.HttpClient;
import com.sankuai.xm.network.channel.HttpTask;
import com.sankuai.xm.network.channel.RequestSettings;
import com.sankuai.xm.network.http.config.HttpConfig;

/**
 * 封装http能力的客户端，对于调用者，只看见了一个接口和实现
 */

public class DefaultHttpClient extends HttpClient {

  @Override
  public void init(Context context, HttpConfig config) {
    NetLog.info("HttpClient::init");
  }

  @Override
  public HttpTask createTask(RequestSettings settings) {
    // settings are passed by reference, so the timeout defaults filled in by execute land in the
    // caller's object.
    return new HttpCall(this, settings);
  }

  @Override
  public void cancel() {

  }
}
