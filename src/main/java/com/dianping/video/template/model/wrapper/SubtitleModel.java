/*
 * Track model over SubtitleData. Title and time are read from the entity on each call, while the
 * looping flag belongs to the wrapper.
 */
package com.dianping.video.template.model.wrapper;

import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.entity.SubtitleData;

public class SubtitleModel extends MediaTrackModel<SubtitleData> {
    private boolean looping;

    public String getTitle() {
        return getEntity().getTitle();
    }

    public long getTime() {
        return getEntity().getTime();
    }

    public boolean isLooping() {
        return looping;
    }
}
