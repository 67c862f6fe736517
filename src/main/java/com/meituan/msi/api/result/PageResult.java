package com.meituan.msi.api.result;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The result a page hands back to the page that opened it: a result code and its data, plus the
 * page and API it belongs to.
 */
@MsiSupport
public class PageResult {
    public int pageId;
    public String apiName;
    public int resultCode;
    public String resultData;

    public PageResult() {
    }

    public PageResult(int resultCode, String resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }
}
