package com.meituan.mtmap.rendersdk;

/**
 * Maps zoom levels to and from the render engine's scale.
 */
public interface IZoomUtil {

  /**
   * Converts a zoom level from the render engine's scale.
   */
  double fromRenderZoom(double vectorZoom);

  /**
   * Converts a zoom level to the render engine's scale.
   */
  double toRenderZoom(double rasterZoom);
}
