package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of getCacheLocationSync: the datum of the answer ("wgs84" or "gcj02") and, in
 * {@code _mt.sceneToken}, the privacy scene the cached fix is read under.
 */
@MsiSupport
public class GetCacheLocationParam {
    public String type;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
    }
}
