/*
 * Plain holder of a map's event listener, type, camera position, url, enabled flag and key, with
 * each field set and read independently.
 */
package com.meituan.android.mrn.component.map.view.map;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapEventListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public class MapViewState {

    /**
     * Stored under the name map but typed as the event listener, and returned unchanged by getMap.
     */
    private MapEventListener map;

    /**
     * Defaults to 0, while enabled defaults to false.
     */
    private int type;

    /**
     * Null until set, and the setter stores the reference without copying it, so callers share the
     * same CameraPosition instance.
     */
    private CameraPosition cameraPosition;

    private String url;

    private boolean enabled;

    private String key;

    public MapEventListener getMap() {
        return map;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMap(MapEventListener map) {
        this.map = map;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
