/*
 * Wraps a single EffectFilterConfig as a model entity, which FilterWrapper and TimelineModel read
 * through getFilter.
 */
package com.dianping.video.template.model.entity;

import com.dianping.video.template.model.ModelEntity;
import com.dianping.video.videofilter.effect.EffectFilterConfig;

public class FilterItem extends ModelEntity {
    private EffectFilterConfig filter;

    public EffectFilterConfig getFilter() {
        return filter;
    }
}
