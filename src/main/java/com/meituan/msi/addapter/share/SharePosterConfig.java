package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * 海报的配置
 *
 * @see com.sankuai.android.share.bean.PosterConfig
 */
@MsiSupport
public class SharePosterConfig {
    /**
     * 海报标题
     */
    public String posterTitle;
    /**
     * 海报主标题
     */
    public String mainTitle;
    /**
     * 海报图片url
     */
    public String imageUrl;
    /**
     * logo图片的URL
     */
    public String logoImageUrl;
    /**
     * 是否需要显示二维码
     */
    public boolean showQrCode;
    /**
     * 二维码的描述文字
     */
    public String qrCodeDesc;
    /**
     * 二维码的跳转链接
     */
    public String qrCodeJumpUrl;
    /**
     * 是否隐藏主标题
     */
    public boolean isHideMainTitie;
}
