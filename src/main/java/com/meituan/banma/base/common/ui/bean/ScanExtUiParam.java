/*
 * Marked deprecated, it repeats five of ScanConfig's display fields with the same string defaults.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

@Deprecated
public class ScanExtUiParam extends BaseBean{
    //	0：自适应；1：二维码；2：条形码
    public String scanType = "0";
    public String scanTipStr = "请对准二维码自动扫描";
    public String showFlashlight = "1";
    public String showCodeInput = "0";
    public String clipToRect = "0";
}
