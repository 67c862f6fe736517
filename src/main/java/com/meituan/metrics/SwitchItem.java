/*
 * A named on/off switch that starts disabled; isChecked and isEnabled return the same flag, and
 * the name is fixed at construction.
 */
package com.meituan.metrics;

/**
 * 开关实体类
 */

public class SwitchItem{
    private boolean enabled =false;
    private String name;

    public SwitchItem(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
