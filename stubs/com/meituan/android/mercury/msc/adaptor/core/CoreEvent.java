package com.meituan.android.mercury.msc.adaptor.core;

/**
 * Replacement for a step the package service adaptor (Mercury) reports while it loads a resource:
 * which step and the resource it concerns.
 */
public class CoreEvent {

    private final String type;
    private final String resourceName;

    public CoreEvent(String type, String resourceName) {
        this.type = type;
        this.resourceName = resourceName;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CoreEvent{" + type + ", " + resourceName + "}";
    }
}
