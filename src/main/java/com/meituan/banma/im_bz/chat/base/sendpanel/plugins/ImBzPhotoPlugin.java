/*
 * Reuses PhotoPlugin's picking and sending unchanged. It only replaces the panel icon with this
 * module's drawable and the label with a fixed literal, so this label does not come from string
 * resources.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.imui.common.panel.plugin.PhotoPlugin;

public class ImBzPhotoPlugin extends PhotoPlugin {
  public ImBzPhotoPlugin(Context context) {
    super(context);
  }

  public ImBzPhotoPlugin(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImBzPhotoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getPluginIcon() {
    return ImBzResources.Drawable.ic_imbz_send_panel_photo_plugin;
  }

  @NonNull
  @Override
  protected String getPluginName() {
    return "照片";
  }
}
