/*
 * Adds a send-panel plugin entry that supplies only a drawable icon and a fixed name to the Plugin
 * base class. Its onOpen is empty, so opening it runs no code of its own.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;

public class ImBzCalendarPlugin extends Plugin {
  public ImBzCalendarPlugin(Context context) {
    super(context);
  }

  public ImBzCalendarPlugin(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImBzCalendarPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onOpen() {
  }

  @Override
  protected int getPluginIcon() {
    return ImBzResources.Drawable.ic_imbz_send_panel_calendar_plugin;
  }


  @NonNull
  @Override
  protected CharSequence getPluginName() {
    return "创建日历";
  }
}
