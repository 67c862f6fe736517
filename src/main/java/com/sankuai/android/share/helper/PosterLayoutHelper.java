package com.sankuai.android.share.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;

import org.json.JSONObject;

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

    public static String getCid(ShareBaseBean bean) {
        return bean == null || bean.getCid() == null ? "" : bean.getCid();
    }
}
