/*
 * Track model over ClipMeta that adds the playback and layout settings of one timeline track:
 * mixed media layers, volume, speed, size, rotation, mute and filters. The label, enabled flag and
 * time range come from the entity, and everything else is stored on the wrapper.
 */
package com.dianping.video.template.model.wrapper;

import com.dianping.video.template.model.MediaEntity;
import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.entity.ClipMeta;
import com.dianping.video.template.model.entity.FilterItem;
import com.dianping.video.videofilter.effect.EffectFilterConfig;

import java.util.ArrayList;
import java.util.List;

public class TimelineModel extends MediaTrackModel<ClipMeta> {
    private List<MediaEntity> layers;
    private float volume;
    private float speed;
    private int width;
    private int height;
    private int rotation;
    private boolean muted;
    private List<FilterItem> filters;

    public List<MediaEntity> getLayers() {
        return layers;
    }

    public boolean isEnabled() {
        return getEntity().isEnabled();
    }

    public String getLabel() {
        return getEntity().getLabel();
    }

    public int getStart() {
        return getEntity().getStart();
    }

    /**
     * An end of zero or less counts as unset. For example, end 0 returns getTrackDuration(), while
     * end 3000 returns 3000 unchanged.
     */
    public int getEnd() {
        return getEntity().getEnd() > 0 ? getEntity().getEnd() : getTrackDuration();
    }

    public float getVolume() {
        return volume;
    }

    public float getSpeed() {
        return speed;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Builds a new list on each call, unwrapping each FilterItem to its EffectFilterConfig in list
     * order.
     */
    public List<EffectFilterConfig> getFilters() {
        List<EffectFilterConfig> results = new ArrayList<>();
        for (FilterItem item : filters) {
            results.add(item.getFilter());
        }
        return results;
    }

    public boolean isMuted() {
        return muted;
    }
}
