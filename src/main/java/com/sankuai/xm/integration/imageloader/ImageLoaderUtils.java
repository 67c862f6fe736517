package com.sankuai.xm.integration.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

/**
 * Loads the pictures of the chat screen (icons, avatars) from their address into image views.
 */
public class ImageLoaderUtils {
    public static Request load(String url) {
        return new Request(url);
    }

    /**
     * One load: the address, its priority (0 low, 1 normal, 2 high, 3 immediate) and the
     * picture shown while it loads or when it fails.
     */
    public static class Request {
        private final String url;
        private int priority = 1;
        private int placeholder;
        private int mode = -1;

        Request(String url) {
            this.url = url;
        }

        public Request priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * How the picture fills the view: 0 fit inside, 1 shown whole without scaling up, 2 crop
         * to fill.
         */
        public Request mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Request setMode(int mode) {
            return mode(mode);
        }

        public Request placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public void into(ImageView imageView) {
            ImageView.ScaleType[] scaleTypes = {ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.CENTER_INSIDE,
                    ImageView.ScaleType.CENTER_CROP};
            if (mode >= 0 && mode < scaleTypes.length) {
                imageView.setScaleType(scaleTypes[mode]);
            }
            Priority[] priorities = {Priority.LOW, Priority.NORMAL, Priority.HIGH, Priority.IMMEDIATE};
            Priority glidePriority = priorities[Math.max(0, Math.min(priority, priorities.length - 1))];
            com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url).priority(glidePriority);
            if (placeholder != 0) {
                request = request.placeholder(placeholder).error(placeholder);
            }
            request.into(imageView);
        }
    }
}
