package com.squareup.picasso;

/**
 * Which images a request of the Picasso replacement keeps on disk (it keeps none).
 */
public enum DiskCacheStrategy {
    NONE, SOURCE, RESULT, ALL
}
