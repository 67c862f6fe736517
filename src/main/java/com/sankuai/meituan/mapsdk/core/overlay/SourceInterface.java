package com.sankuai.meituan.mapsdk.core.overlay;

import java.util.Collection;

/**
 * A data source of the map as the overlays see it: its id, and the images its features refer to.
 */
public interface SourceInterface {

    String getId();

    void addImages(Collection<String> imageIds);
}
