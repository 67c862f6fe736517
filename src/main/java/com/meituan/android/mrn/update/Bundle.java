/*
 * Serializable description of a downloadable JS bundle, with shared bundles listed in meta.
 * Equality and hashing use only bundleName and bundleVersion, so two bundles that differ only in
 * url, md5 or engine version are equal.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

//JS包数据
@Keep
public class Bundle implements Serializable {
    public String url;        //JS包下载地址
    public String bundleName; //JS包名字
    public String version;    //引擎版本号
    public String md5;        //MD5
    public String bundleVersion; //JS包版本号
    public String tags;          //标签，多个用逗号隔开
    public List<String> tagList; // 根据tags生成的tagList。
    public List<Bundle> meta;    // 前端公共Bundle

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bundle bundle = (Bundle) o;

        // Null-aware comparison: two null names match, but a null name and a non-null name do not.
        if (bundleName != null ? !bundleName.equals(bundle.bundleName) : bundle
                .bundleName != null)
            return false;
        return bundleVersion != null ? bundleVersion.equals
                (bundle.bundleVersion) : bundle.bundleVersion == null;
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals. For example, a null name and a null version
        // give 31*0+0 = 0.
        int result = bundleName != null ? bundleName.hashCode() : 0;
        result = 31 * result + (bundleVersion != null ? bundleVersion.hashCode() : 0);
        return result;
    }
}
