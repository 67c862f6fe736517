/*
 * Declares an empty package-private abstract base class with no members.
 */
package com.sankuai.meituan.mapsdk.maps.model;

abstract class ModelBase {

}
