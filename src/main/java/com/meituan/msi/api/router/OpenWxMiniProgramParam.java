package com.meituan.msi.api.router;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of openWxMiniProgram: the WeChat mini program's original id, the page to open and its
 * version type (0 release, 1 test, 2 preview).
 */
@MsiSupport
public class OpenWxMiniProgramParam {
    public String miniProgramId;
    public String path;
    public int type;
}
