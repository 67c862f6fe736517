/*
 * Turns the result of a location-picking screen into a sent location message. onActivityResult
 * handles only request code 0 with RESULT_OK and a non-empty "resultData" extra. It parses that
 * extra as JSON and stops with a log entry when "code" is not 0. Otherwise it builds a
 * LocationMessage from the coordinates and POI name, stores the address and view URL in the
 * message extras, and sends it through the ImUiManager singleton. Any exception on the way shows
 * an error toast and is logged. The icon and the name come from module resources.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.sankuai.xm.im.message.bean.LocationMessage;
import com.sankuai.xm.imui.common.util.MessageFactory;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

public class ImBzLocationPlugin extends Plugin {
    private ImWaybillInfo.WaybillData waybillData;

    public ImBzLocationPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImBzLocationPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOpen() {
        if (waybillData == null) return;
    }

    @Override
    protected int getPluginIcon() {
        return ImBzResources.Drawable.ic_imbz_send_panel_location_plugin;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return getResources().getString(ImBzResources.ImBzStrings.im_plugin_location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored without feedback.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String resultData = data.getStringExtra("resultData");
                if (TextUtils.isEmpty(resultData)) return;

                try {
                    JsonObject result = JsonUtil.fromJson(resultData, JsonObject.class);
                    // A missing "code" becomes -1, which counts as failure, so the payload must
                    // carry a code of 0 to be sent.
                    int code = result.has("code") ? result.get("code").getAsInt() : -1;
                    String msg = result.has("msg") ? result.get("msg").getAsString() : "";
                    if (code != 0) {
                        Logger.error("LocationPlugin", "cancel send location. code:" + code + " msg:" + msg);
                        return;
                    }
                    // A missing coordinate becomes 0. A value that does not parse as a double
                    // throws, and the catch block below handles it.
                    double latitude = result.has("lat") ? Double.parseDouble(result.get("lat").getAsString()) : 0;
                    double longitude = result.has("lng") ? Double.parseDouble(result.get("lng").getAsString()) : 0;
                    String location = result.has("poi") ? result.get("poi").getAsString() : "";
                    String address = result.has("address") ? result.get("address").getAsString() : "";
                    String viewUrl = result.has("viewUrl") ? result.get("viewUrl").getAsString() : "";
                    LocationMessage message = MessageFactory.createLocationMessage(latitude, longitude, location, "");
                    // The description is set to a fixed string resource, whatever place was
                    // picked.
                    message.setDescription(getResources().getString(ImBzResources.ImBzStrings.im_send_location));
                    // 地址和查看链接放在消息的扩展字段中
                    Map<String, Object> messageExt = new HashMap<>();
                    messageExt.put("poi_address", address);
                    messageExt.put("view_url", viewUrl);
                    message.setExtra(messageExt);
                    com.sankuai.xm.imui.ImUiManager.getInstance().sendMessage(message, false);
                } catch (Exception e) {
                    ToastUtil2.showToast(AppContext.getContext(), ImBzResources.ImBzStrings.normal_error_tip, true);
                    Logger.error("LocationPlugin", "parse result data error, msg:" + e.getMessage());
                }
            }
        }
    }
}
