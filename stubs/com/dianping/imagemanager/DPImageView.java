package com.dianping.imagemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image manager's image view (outside code): a plain ImageView here.
 */
public class DPImageView extends ImageView {

    public DPImageView(Context context) {
        super(context);
    }

    public DPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
