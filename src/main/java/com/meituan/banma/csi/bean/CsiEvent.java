/*
 * An event made of an action name and an optional data string, with a helper that tests the
 * action.
 */
package com.meituan.banma.csi.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.base.common.model.BaseBean;

public class CsiEvent extends BaseBean {
    @NonNull
    public String action;

    @Nullable
    public String data;

    public CsiEvent(@NonNull String action, @Nullable String data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Uses TextUtils.equals, so a null argument matches only a null action without throwing; the
     * comparison is case-sensitive.
     */
    public boolean match(String action) {
        return TextUtils.equals(action, this.action);
    }

    @Override
    public String toString() {
        return "CsiEvent{" +
                "action='" + action + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
