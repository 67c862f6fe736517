package com.sankuai.titans.base;

/**
 * The container's animations and view ids by purpose.
 */
public final class Resources2 {

    public static final class anim {
        public static final int titans_loading_rotate_alpha = R.anim.titans_loading_rotate_alpha;
    }

    public static final class Id {
        public static final int anim_icon = R.id.anim_icon;
    }
}
