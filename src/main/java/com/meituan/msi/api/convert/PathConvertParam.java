package com.meituan.msi.api.convert;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of pathConvert: the virtual path to map to a file path.
 */
@MsiSupport
public class PathConvertParam {
    public String path;
}
