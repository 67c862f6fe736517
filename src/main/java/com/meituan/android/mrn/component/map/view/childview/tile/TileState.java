/*
 * Holds a tile's level and visibility as plain mutable values; each new instance starts at level 0
 * and visible.
 */
package com.meituan.android.mrn.component.map.view.childview.tile;

public class TileState {

    private int level = 0;

    private boolean visible = true;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
