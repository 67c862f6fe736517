/*
 * Names a filter for rendering either by its class or by a ready filter instance; isEmpty reports
 * when neither is set.
 */
package com.dianping.video.codec;

import com.dianping.video.videofilter.gles.Filter;

public class RenderFilterInfo {
    public Class<? extends Filter> filterClass;
    public Filter gpuImageFilter;

    public RenderFilterInfo() {
    }

    public RenderFilterInfo(Class<? extends Filter> filterClass) {
        this.filterClass = filterClass;
    }

    public boolean isEmpty() {
        return this.filterClass == null && this.gpuImageFilter == null;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        RenderFilterInfo temp = (RenderFilterInfo) obj;
        // Two infos are equal when they share the same non-null class or the very same non-null
        // filter object. An empty info therefore equals nothing, not even itself.
        boolean filterClassEqual = this.filterClass != null && this.filterClass == temp.filterClass;
        boolean gpuImageFilterEqual = this.gpuImageFilter != null && this.gpuImageFilter == temp.gpuImageFilter;
        return filterClassEqual || gpuImageFilterEqual;
    }

    @Override
    public String toString() {
        return "RenderFilterInfo{" +
                "filterClass=" + filterClass +
                ", gpuImageFilter=" + gpuImageFilter +
                '}';
    }
}
