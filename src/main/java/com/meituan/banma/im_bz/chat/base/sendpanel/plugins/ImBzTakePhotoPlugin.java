/*
 * Keeps CameraPlugin's capture behaviour as it is and overrides only the icon and the label shown
 * in the send panel.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.imui.common.panel.plugin.CameraPlugin;

public class ImBzTakePhotoPlugin extends CameraPlugin {
    public ImBzTakePhotoPlugin(Context context) {
        super(context);
    }

    public ImBzTakePhotoPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImBzTakePhotoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return ImBzResources.Drawable.ic_imbz_send_panel_take_photo_plugin;
    }

    @NonNull
    @Override
    protected String getPluginName() {
        // A fixed literal rather than a string resource, so it stays the same whatever the device
        // locale.
        return "拍摄";
    }
}
