/*
 * Track model over a FilterItem that exposes only its EffectFilterConfig. getFilter needs a
 * non-null entity.
 */
package com.dianping.video.template.model.wrapper;

import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.entity.FilterItem;
import com.dianping.video.videofilter.effect.EffectFilterConfig;

public class FilterWrapper extends MediaTrackModel<FilterItem> {
    public EffectFilterConfig getFilter() {
        return getEntity().getFilter();
    }
}
