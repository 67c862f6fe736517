package com.meituan.msc.modules.api.location;

import com.meituan.msi.api.location.MsiLocationLoaderCreator;

/**
 * The mini-program container's location loader creator, found through ServiceLoader (key
 * msc_location_loader_creator): the location APIs called from an MSC page get their loaders here.
 */
public interface MSCLocationLoaderCreator extends MsiLocationLoaderCreator {
}
