/*
 * Describes one filter applied over a start–end span, either by filter class or, after
 * resolveFilterMode, by a numeric mode. contains and isInside mirror each other, sameRange is the
 * equal case, and startsWithin and endsWithin test whether one endpoint lies strictly inside the
 * other span.
 */
package com.dianping.video.codec;

import com.dianping.video.videofilter.gpuimage.BlackWhiteFilter;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gpuimage.NoSignalFilter;
import com.dianping.video.videofilter.gpuimage.ShineFilter;

import java.io.Serializable;

public class FilterSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mode;
    public int start;
    public int end;
    public int level;
    public Class<? extends Filter> filterClass;

    public FilterSegment() {

    }

    /**
     * True when this span strictly covers other with at most one shared endpoint; for example
     * [0,10] contains [0,5] and [2,8], but not [0,10] itself, which only sameRange matches.
     */
    public boolean contains(FilterSegment other) {
        return (this.start < other.start && this.end > other.end)
                || (this.start == other.start && this.end > other.end)
                || (this.start < other.start && this.end == other.end);
    }

    public boolean isInside(FilterSegment other) {
        return (this.start > other.start && this.end < other.end)
                || (this.start == other.start && this.end < other.end)
                || (this.start > other.start && this.end == other.end);
    }

    public boolean sameRange(FilterSegment other) {
        return this.start == other.start && this.end == other.end;
    }

    //this的start在other之间
    public boolean startsWithin(FilterSegment other) {
        return this.start > other.start && this.start < other.end;
    }

    //this的end在other之间
    public boolean endsWithin(FilterSegment other) {
        return this.end < other.end && this.end > other.start;
    }


    // 把特殊滤镜类换成对应的模式编号并清空filterClass
    public int resolveFilterMode() {
        if (filterClass == ShineFilter.class) {
            filterClass = null;
            mode = 1;
        }
        else if (filterClass == NoSignalFilter.class) {
            filterClass = null;
            mode = 2;
        }
        else if (filterClass == BlackWhiteFilter.class) {
            filterClass = null;
            mode = 3;
        }
        // Other classes keep filterClass and return mode unchanged, and a repeat call returns the
        // mode set earlier because filterClass is then null.
        return mode;
    }
}
