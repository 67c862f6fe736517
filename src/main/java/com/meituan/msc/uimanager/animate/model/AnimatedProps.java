/*
 * Pairs a JSONObject of property values with a dirty flag, which starts false and is set by
 * producers when layout properties change.
 */
package com.meituan.msc.uimanager.animate.model;

import org.json.JSONObject;

/**
 * 动画属性，用 JSONObject 来存储属性名和属性值。
 */
public class AnimatedProps {
  /**
   * 动画的属性数据。
   */
  public JSONObject props;
  /**
   * 该属性集合是否脏数据。
   */
  private boolean dirty;

  public AnimatedProps(JSONObject props) {
    this.props = props;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public boolean isDirty() {
    return dirty;
  }
}
