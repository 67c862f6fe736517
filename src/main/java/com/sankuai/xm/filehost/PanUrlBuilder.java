/*
 * Builds pan URLs by joining the API host from HostManager (getApiHost(false)), a fixed path and
 * the store text.
 */
package com.sankuai.xm.filehost;

import com.sankuai.xm.network.env.HostManager;

public class PanUrlBuilder {
    /**
     * No separator is added: store "/a" yields host + "/pan/base/a", and a null store appends the
     * text "null".
     */
    public static String buildBaseUrl(String store) {
        return HostManager.getInstance().getSetting().getApiHost(false) + "/pan/base" + store;
    }

    public static String buildUploadUrl(String store) {
        return HostManager.getInstance().getSetting().getApiHost(false) + "/pan/ul" + store;
    }
}
