package com.meituan.msi.addapter.share;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of mtShare. {@code type} picks what is shared: 0 through a channel or the share dialog,
 * 1 a local image, 2 an image, 3 a password, 5 a web link, 6 a mini-program.
 */
@MsiSupport
public class MTShareParam {
    public int type;
    public String channel;
    public String appId;
    public String cid;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String path;
    public String btnText;
    public String wxTimeLineTitle;
    public JsonObject extraParameters;
    public boolean justGeneratePassword;
    public int shareTemplate;
    public MTShareTemplateConfig shareTemplateConfig;
    public int shareMiniProgramType;
    public boolean withShareTicket;
    public String shareSource;
    public SharePosterConfig posterConfig;
    /**
     * The image to share once it was read from a file or captured from the screen; not sent by JS.
     */
    public transient Bitmap localImage;
}
