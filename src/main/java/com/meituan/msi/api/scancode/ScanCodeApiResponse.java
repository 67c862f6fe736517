/*
 * One decoded code: its text, its code type and its character set.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScanCodeApiResponse {
    public String result;
    public String scanType;
    public String charSet;
}
