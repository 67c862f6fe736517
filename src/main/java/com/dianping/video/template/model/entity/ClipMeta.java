/*
 * Read-only clip metadata on a ModelEntity, made of a label, an enabled flag and a start and end
 * value.
 */
package com.dianping.video.template.model.entity;

import com.dianping.video.template.model.ModelEntity;

public class ClipMeta extends ModelEntity {
    private String label;
    private boolean enabled;
    private int start;
    /**
     * TimelineModel treats an end of zero or less as unset and uses the track duration instead.
     */
    private int end;

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
