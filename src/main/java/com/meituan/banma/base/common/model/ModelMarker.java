/*
 * Empty marker interface; implementing types can be passed to ModelHolder.setModel.
 */
package com.meituan.banma.base.common.model;

public interface ModelMarker {

}
