package com.meituan.msc.modules.api.msi.components.coverview;

/**
 * A native view laid over a page (a cover view).
 */
public interface CoverViewComponent {

    CoverUpdateObserver getCoverUpdateObserver();

    void setCoverUpdateObserver(CoverUpdateObserver observer);

    boolean isCovered();

    /**
     * A custom callout view (e.g. of a map marker) keeps its listeners when it is detached.
     */
    void setIsCustomCallOutView(boolean isCustomCallOutView);
}
