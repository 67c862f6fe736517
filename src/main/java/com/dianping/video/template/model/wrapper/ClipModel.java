/*
 * Track model over a ClipInfo whose identity comes from its key alone.
 */
package com.dianping.video.template.model.wrapper;

import android.support.annotation.Nullable;

import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.entity.ClipInfo;

public class ClipModel extends MediaTrackModel<ClipInfo> {

    /**
     * Two ClipModels are equal when their getKey values are equal, whatever their entities hold,
     * and hashCode uses the same key to stay consistent.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ClipModel) {
            return getKey().equals(((ClipModel) obj).getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
