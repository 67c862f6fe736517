package com.meituan.android.mrn.component.map;

/**
 * The older map managers' name for the app's map extras.
 */
public interface MapProvider extends MRNMapExtraProvider {
}
