/*
 * Lists the codes found in one image, each with its decoded text and its code type.
 */
package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class ScanImageResponse {
    public List<Item> result;

    @MsiSupport
    public static class Item {
        public String result;
        public String scanType;
    }
}
