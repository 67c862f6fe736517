package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of getNetworkStatus; {@code _mt.sceneToken} names the privacy scene the network name is
 * read under.
 */
@MsiSupport
public class GetNetworkStatusParam {
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
    }
}
