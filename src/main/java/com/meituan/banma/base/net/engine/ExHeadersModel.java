/*
 * Loads a string-to-string header map once, parsing the JSON stored under DataBoard's ex_headers
 * entry, and serves it to callers. BaseRetrofitService merges it into the common headers in
 * debuggable builds.
 */
package com.meituan.banma.base.net.engine;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.databoard.DataBoard;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端拓展 Headers 模型类
 *
 */
public class ExHeadersModel {

  private volatile static ExHeadersModel instance;
  private Map<String, String> exHeaders;

  private ExHeadersModel() {
    initExHeaders();
  }

  /**
   * Double-checked locking on a volatile field means the load runs once per process, and later
   * DataBoard changes are not picked up.
   */
  public static ExHeadersModel getInstance() {
    if (instance == null) {
      synchronized (ExHeadersModel.class) {
        if (instance == null) {
          instance = new ExHeadersModel();
        }
      }
    }
    return instance;
  }

  private void initExHeaders() {
    String exHeadersStr = DataBoard.getInstance().getString("ex_headers", "");
    Logger.info("ExHeadersModel", "initExHeaders: exHeaders=" + exHeadersStr);
    if (! TextUtils.isEmpty(exHeadersStr)) {
      try {
        exHeaders = JsonUtil.fromJson(exHeadersStr, new TypeToken<HashMap<String, String>>() {}.getType());
      } catch (BusinessException e) {
        Logger.error("ExHeadersModel", e.getLocalizedMessage());
      }
    }
  }

  /** 获取客户端拓展 headers */
  public Map<String, String> getExHeaders() {
    // Returns a new empty map when nothing was loaded; otherwise it returns the stored map itself.
    return exHeaders == null ? new HashMap<String, String>() : exHeaders;
  }

}
