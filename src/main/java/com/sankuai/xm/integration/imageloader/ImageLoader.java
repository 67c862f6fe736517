package com.sankuai.xm.integration.imageloader;

/**
 * The picture loader of the IM UI, as the business screens name it: load(url) gives the request
 * of ImageLoaderUtils.
 */
public class ImageLoader extends ImageLoaderUtils {
}
