/*
 * Maps the resource library's styleable, layout, view and drawable ids onto the app's own R
 * entries, so each constant equals the app's resource of the same name.
 */
package com.dianping.library.resources;

import com.meituan.banma.starfire.R;

/**
 * Stand-in for the Dianping resource library's id table: the styleable, layout, view and drawable ids its views read, as the
 * app's resources hold them.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {
        public static final int[] VideoCoverImageView = R.styleable.VideoCoverImageView;
        public static final int VideoCoverImageView_defaultcover = R.styleable.VideoCoverImageView_defaultcover;
    }

    public static final class layout {
        public static final int video_frame_list_view = R.layout.video_frame_list_view;
        public static final int video_frame_list_select_frame = R.layout.video_frame_list_select_frame;
        public static final int video_frame_list_select_segment = R.layout.video_frame_list_select_segment;
    }

    public static final class id {
        public static final int ugc_select_frame_thumb_list = R.id.ugc_select_frame_thumb_list;
        public static final int ugc_select_frame_overlay = R.id.ugc_select_frame_overlay;
        public static final int video_select_segment_overlay = R.id.video_select_segment_overlay;
        public static final int video_select_left_margin = R.id.video_select_left_margin;
        public static final int video_select_right_margin = R.id.video_select_right_margin;
        public static final int video_segment_left = R.id.video_segment_left;
        public static final int video_segment_right = R.id.video_segment_right;
        public static final int video_select_top_line = R.id.video_select_top_line;
        public static final int video_select_bottom_line = R.id.video_select_bottom_line;
    }

    public static final class drawable {
        public static final int video_clip_left = R.drawable.video_clip_left;
        public static final int video_clip_right = R.drawable.video_clip_right;
        public static final int video_segment_cursor_padding_background = R.drawable.video_segment_cursor_padding_background;
    }
}
