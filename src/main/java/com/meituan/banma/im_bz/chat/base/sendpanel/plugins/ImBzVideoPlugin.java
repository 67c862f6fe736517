/*
 * Uses VideoPlugin's behaviour without change. Only the send-panel icon, a module drawable, and a
 * fixed literal label are overridden.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.imui.common.panel.plugin.VideoPlugin;

public class ImBzVideoPlugin extends VideoPlugin {
  public ImBzVideoPlugin(Context context) {
    super(context);
  }

  public ImBzVideoPlugin(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImBzVideoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getPluginIcon() {
    return ImBzResources.Drawable.ic_imbz_send_panel_video_plugin;
  }

  @NonNull
  @Override
  protected String getPluginName() {
    return "小视频";
  }
}
