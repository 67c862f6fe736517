/*
 * Media choice result: a list of entries, each with video and image URIs, a type, duration, file
 * size and source.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;

public class ChooseMedia extends BaseBean {
    /**
     * Starts empty rather than null, so an empty choice is an empty list.
     */
    public ArrayList<MediaObject> mediaInfos = new ArrayList<>();

    public static class MediaObject extends BaseBean {
        public String videoUri;
        public String imageUri;
        public String type;
        public int duration;
        /**
         * An int, so values above 2147483647 cannot be held.
         */
        public int fileSize;
        public String source;

        public MediaObject(String videoUri, String imageUri, String type, int duration, int fileSize, String source) {
            this.videoUri = videoUri;
            this.imageUri = imageUri;
            this.type = type;
            this.duration = duration;
            this.fileSize = fileSize;
            this.source = source;
        }

        /**
         * Sets the strings to empty and the numbers to zero but leaves source null.
         */
        public MediaObject() {
            this.videoUri = "";
            this.imageUri = "";
            this.type = "";
            this.duration = 0;
            this.fileSize = 0;
        }
    }
}
