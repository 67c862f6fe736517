package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A bundle version as the bundle server offers it: where its zip archive is, the archive's and the
 * code's MD5, and the bundles it needs (meta).
 */
@Keep
public class ResponseBundle {
    public String id;
    public String name;
    public String version;
    public String url;
    public String md5;
    public String zipMd5;
    public String tags;
    public List<ResponseBundle> diff;
    public List<ResponseBundle> meta;
}
