/*
 * Holds the single converted path returned to the pathConvert caller.
 */
package com.meituan.msi.api.convert;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of pathConvert.
 */
@MsiSupport
public class PathConvertResponse {
    public String convertedPath;
}
