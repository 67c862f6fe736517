/*
 * Hooks into layout inflation without ever creating a view: onCreateView returns null, so the
 * inflater falls back to its normal creation. For each tag that resolves to an ImageView carrying
 * both an android:id and an android:src resource reference, it records the pair in ViewInfoManager
 * under this factory's activity id. The call count and total time of onCreateView are accumulated
 * so that logCost can report them.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meituan.android.common.weaver.impl.utils.Logger;

public class FFPFactory implements LayoutInflater.Factory{
    private static final String ANDROID_NAME_SPACE = "http://schemas.android.com/apk/res/android";
    /**
     * Negative sentinels returned when the attribute is absent or is not a resource reference;
     * real resource ids are positive.
     */
    private static final int IMAGE_VIEW_ATTR_ID_DEFAULT_VALUE = -2024;
    private static final int IMAGE_VIEW_ATTR_SRC_DEFAULT_VALUE = -2023;

    /**
     * Total milliseconds spent in onCreateView across all calls.
     */
    private long apiCost;
    private int apiCount;
    private String activityId;

    public FFPFactory(String activityId) {
        this.activityId = activityId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        long start = System.currentTimeMillis();
        Logger.getLogger().d(activityId," FFPFactory.onCreateView name:", name, ", context:", context, ", attrs:", attrs);

        if (imageView(name) && attrs != null) {
            parseImageInfo(attrs);
        }
        long cost = System.currentTimeMillis() - start;
        apiCost += cost;
        apiCount++;

        // Returning null lets the inflater build the view itself.
        return null;
    }

    private boolean imageView(String name) {
        boolean r = false;

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // A bare tag matches only the exact name ImageView. A dotted name is loaded and checked
        // for being an ImageView or a subclass of it, and any failure to load counts as not an
        // image view.
        if (!name.contains(".")) {
            r = "ImageView".equals(name);
        } else {
            try {
                r = ImageView.class.isAssignableFrom(Class.forName(name));
            } catch (Throwable e) {
                Logger.getLogger().d(activityId, " catch throwable from image view judge ", e.getMessage());
                r = false;
            }
        }

        return r;
    }

    private void parseImageInfo(AttributeSet attrs) {
        int idValue = attrs.getAttributeResourceValue(ANDROID_NAME_SPACE, "id", IMAGE_VIEW_ATTR_ID_DEFAULT_VALUE);
        int srcValue = attrs.getAttributeResourceValue(ANDROID_NAME_SPACE, "src", IMAGE_VIEW_ATTR_SRC_DEFAULT_VALUE);

        // Both attributes must be resource references; an ImageView missing either one is not
        // recorded.
        if (idValue != IMAGE_VIEW_ATTR_ID_DEFAULT_VALUE && srcValue != IMAGE_VIEW_ATTR_SRC_DEFAULT_VALUE) {
            Logger.getLogger().d(activityId, " ImageView idValue:", idValue, ", srcValue:", srcValue);
            ViewInfoManager.getInstance().putImageInfo(activityId, idValue, srcValue);
        }
    }

    public void logCost() {
        Logger.getLogger().d(activityId," FFPFactory.onCreateView apiCount:", apiCount, ", apiCost:", apiCost);
    }
}
