package com.meituan.mtmap.rendersdk;

/**
 * Map event callbacks. The mapChange argument is an integer change code.
 */
public interface MapObserver {

    /**
     * called on a map change
     *
     * @param mapChange the change type
     */
    void onMapChange(int mapChange);

    /**
     * update notification
     */
    void onUpdate();

    /**
     * synchronous geojson data
     */
    void onMapSyncGeojsonSource();

}
