package com.dianping.imagemanager.image.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * The image manager's fade-in drawable (outside code): a cross-fade from the placeholder to the
 * loaded image.
 */
public class FadeDrawable extends TransitionDrawable {

    public FadeDrawable(Drawable placeholder, Drawable image) {
        super(new Drawable[]{placeholder, image});
    }
}
