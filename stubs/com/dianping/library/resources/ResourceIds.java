package com.dianping.library.resources;

import com.meituan.banma.starfire.R;

/**
 * Stand-in for the Dianping resource library's id table: the styleable ids its views read, as the
 * app's resources hold them.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {
        public static final int[] VideoCoverImageView = R.styleable.VideoCoverImageView;
        public static final int VideoCoverImageView_defaultcover = R.styleable.VideoCoverImageView_defaultcover;
    }
}
