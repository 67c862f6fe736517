/*
 * Track model for a text overlay. Text and duration are read from the TextOverlay entity on every
 * call. Scale, visibility and the OverlayTransform layer list live on the wrapper, and getLayers
 * returns that list itself, so a caller who changes it changes the model.
 */
package com.dianping.video.template.model.wrapper;

import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.entity.TextOverlay;
import com.dianping.video.template.model.media.OverlayTransform;

import java.util.List;

public class TextOverlayModel extends MediaTrackModel<TextOverlay> {
    private List<OverlayTransform> layers;
    private float scale;
    private boolean visible;

    public String getText() {
        return getEntity().getText();
    }

    public float getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getDuration() {
        return getEntity().getDuration();
    }

    public List<OverlayTransform> getLayers() {
        return layers;
    }
}
