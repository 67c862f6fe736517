/*
 * Maps the container's chooser strings for images, videos and files to their resource ids, grouped
 * in a nested class named string.
 */
package com.sankuai.titans.base;

/**
 * The container's resources by purpose.
 */
public final class TitansResources {

    public static final class string {
        public static final int image_chooser = R.string.titans_image_chooser;
        public static final int video_chooser = R.string.titans_video_chooser;
        public static final int file_chooser = R.string.titans_file_chooser;
    }
}
