/*
 * Scan screen settings kept as strings. Each flag is compared as "0" or "1" text, not as a number,
 * and the defaults below apply whenever a field is not supplied.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class ScanConfig extends BaseBean {

    // 0: 通用扫码；1：专用扫码
    public String scanCodeType = "0";

    //	0：自适应；1：二维码；2：条形码
    public String scanType = "0";

    // 扫码区域底部提示文案
    public String scanTipStr = "请对准二维码自动扫描";

    // 是否显示底部闪光灯按钮，0:不显示；1：显示
    public String showFlashlight = "1";

    // 是否显示底部手动输入按钮，0:不显示；1：显示
    public String showCodeInput = "0";

    // 是否画聚焦框，0:不画；1：画
    public String clipToRect = "0";

    // 每次回调码的结果个数
    public String maxScanNumber = "1";

    // 顶部标题文案
    public String scanTitleStr = "扫一扫";
    // 扫码超时时间
    public String timeOut = "0";

}
