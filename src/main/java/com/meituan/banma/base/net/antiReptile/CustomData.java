/*
 * Response payload: a non-empty requestCode plus code 406 triggers AntiReptileHandler.
 */
package com.meituan.banma.base.net.antiReptile;

import com.meituan.banma.base.common.model.BaseBean;

public class CustomData extends BaseBean {
    public String requestCode;
}
