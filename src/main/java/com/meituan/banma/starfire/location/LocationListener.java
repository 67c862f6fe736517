/*
 * Callback that receives each LocationInfo a provider delivers.
 */
package com.meituan.banma.starfire.location;

public interface LocationListener {
    void onLocationChanged(LocationInfo location);
}
