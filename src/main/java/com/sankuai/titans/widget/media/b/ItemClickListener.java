/*
 * Callback receiving the clicked view, its position and a camera flag.
 */
package com.sankuai.titans.widget.media.b;

import android.view.View;

/**
 * 每次点击媒体项执行.
 */
public interface ItemClickListener {

    void onClick(View v, int position, boolean isCamera);
}
