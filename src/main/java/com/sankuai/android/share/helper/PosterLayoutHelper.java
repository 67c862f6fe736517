package com.sankuai.android.share.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;

import org.json.JSONObject;

import java.util.Locale;

/**
 * What the share reports name its sharer by: the business ("bu_name" of the extra parameters, else
 * the app's package), the page id (cid) and the fallback share id.
 */
public class PosterLayoutHelper {

    public static String getBuName(ShareBaseBean bean) {
        return getBuName(null, bean);
    }

    public static String getBuName(Context context, ShareBaseBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getExtraParams())) {
            try {
                String buName = new JSONObject(bean.getExtraParams()).optString("bu_name");
                if (!TextUtils.isEmpty(buName)) {
                    return buName;
                }
            } catch (Exception ignored) {
            }
        }
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The id a share goes by when the sharer gave it none: its alternate id, if any.
     */
    public static String getFallbackId(ShareBaseBean bean) {
        return bean == null ? null : bean.getAlternateId();
    }

    /**
     * The channel code (lch) the poster's link names its channel by: the channel's name in lower
     * case, e.g. "weixin_friedn"; empty without a channel.
     */
    public static String getChannelOption(Context context, ShareChannels.Channel channel, ShareBaseBean bean) {
        return channel == null ? "" : channel.name().toLowerCase(Locale.US);
    }

    /**
     * Completes a poster's texts from the share before it is drawn: an empty title takes the
     * share's title, an empty QR caption the share's description.
     */
    public static void processPosterConfig(Context context, ShareBaseBean bean, PosterConfig config) {
        if (bean == null || config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getPosterTitle())) {
            config.setPosterTitle(bean.getTitle());
        }
        if (TextUtils.isEmpty(config.getQrCodeDesc())) {
            config.setQrCodeDesc(bean.getDesc());
        }
    }

    /**
     * Opens the app's page of the system settings, where the user can still grant the storage
     * permission after refusing it; the caller reads the result when it is resumed.
     */
    public static void requestStoragePermission(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShareLogger.log("no settings page: " + e);
        }
    }

    /**
     * The intent that opens the app's page the uri names (for example its share screen).
     */
    public static Intent createIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static String getCid(ShareBaseBean bean) {
        return bean == null || bean.getCid() == null ? "" : bean.getCid();
    }
}
