package com.squareup.picasso;

/**
 * Told the size (px) a target wants its image decoded at, before the Picasso replacement loads
 * it; 0 x 0 keeps the image's own size.
 */
public interface SizeReadyCallback {
    void a(int width, int height);
}
