/*
 * Callback reporting whether a tile response succeeded.
 */
package com.sankuai.meituan.mapsdk.api;

public interface OnRenderResponse {
    void onTileResponse(boolean success);
}
