/*
 * Adds a set of animated property names to the base props. `isDirty` ignores the stored flag and
 * returns true when any collected name is a supported layout property, so `setDirty` has no effect
 * here.
 */
package com.meituan.msc.uimanager.animate.model;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class AnimatedPropsSet extends AnimatedProps {
  public Set<String> keys;

  public AnimatedPropsSet(JSONObject props) {
    super(props);
    keys = new HashSet<>();
  }

  public void addKeys(Set<String> newKeys) {
    keys.addAll(newKeys);
  }

  @Override
  public boolean isDirty() {
    for (String key : keys) {
      if (AnimatedProperty.isSupported(key)) {
        AnimatedProperty animatedProperty = AnimatedProperty.valueOf(key);
        if (animatedProperty.isLayoutProperty()) {
          return true;
        }
      }
    }
    return false;
  }

  public void clearKeys() {
    keys.clear();
  }
}
