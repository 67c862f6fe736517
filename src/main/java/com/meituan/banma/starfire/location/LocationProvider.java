/*
 * Contract for a locating source: set a listener, start, then release or reset.
 */
package com.meituan.banma.starfire.location;

public interface LocationProvider {

    int startLocating();

    void release();

    void reset();

    void setListener(LocationListener listener);
}
