/*
 * Exposes a map view's type and its delegate, as implemented by MRNMapView.
 */
package com.meituan.android.mrn.component.map.view.map;

public interface MapViewProvider {

    int getMapType();

    MRNMapViewDelegate getMapViewDelegate();

}
