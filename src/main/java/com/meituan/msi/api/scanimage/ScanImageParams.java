/*
 * Names, by URL, the image whose codes are to be scanned.
 */
package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScanImageParams {
    public String imageUrl;
}
