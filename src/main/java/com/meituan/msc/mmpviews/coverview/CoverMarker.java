package com.meituan.msc.mmpviews.coverview;

/**
 * A cover view or cover image that a map callout finds among its children by marker id.
 */
public interface CoverMarker {

    String getMarkerId();
}
