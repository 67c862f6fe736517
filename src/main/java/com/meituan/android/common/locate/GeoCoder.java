package com.meituan.android.common.locate;

import android.location.Location;

import java.io.IOException;

/**
 * Reverse geocoding: the address at a fix.
 */
@Deprecated
public interface GeoCoder {

    AddressResult getAddress(Location location) throws IOException;

    AddressResult getAddress(MtLocation mtLocation) throws IOException;
}
