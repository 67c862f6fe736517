package com.meituan.msi.yoda;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The verification's answer: its request code and response code, or the business error.
 */
@MsiSupport
public class YodaResponse {
    public String requestCode;
    public String responseCode;
    public int businessErrorCode;
    public String businessErrorMsg;
}
