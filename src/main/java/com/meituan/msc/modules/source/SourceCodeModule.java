/*
 * Gives JS, as module constants, a JSON object whose "scriptURL" is an mscfile URL built from the
 * running app's id.
 */
package com.meituan.msc.modules.source;

import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * JS source code module
 * <p>
 * 提供js代码地址
 */
@ModuleName(name = "SourceCode")
public class SourceCodeModule extends ModuleBase {

  /**
   * The method is final, so subclasses change the constants by overriding buildScriptInfo.
   */
  @Nullable
  @Override
  public final JSONObject getConstants() {
    return buildScriptInfo();
  }

  protected JSONObject buildScriptInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("scriptURL", "mscfile://msc_" + getRuntime().getApp().getAppId());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
