/*
 * Describes one permission for display: a drawable resource, a name and an explanatory text.
 */
package com.meituan.banma.base.common.ui.bean;

import android.support.annotation.DrawableRes;

import com.meituan.banma.base.common.model.BaseBean;

public class PermissionDesc extends BaseBean {
    @DrawableRes
    public int resId;
    public String name;
    public String desc;
}
