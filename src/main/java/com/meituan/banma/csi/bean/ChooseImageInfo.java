/*
 * Image choice result: a list of entries, each with a local id, base64 content and source.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;

public class ChooseImageInfo extends BaseBean {
    /**
     * Starts empty rather than null, so callers can iterate or add without a null check.
     */
    public ArrayList<ImageInfo> photoInfos = new ArrayList<>();

    public static class ImageInfo extends BaseBean {
        public String localId = "";
        public String base64 = "";
        public String source;
    }
}
