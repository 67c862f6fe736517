/*
 * Stand-in for the factory of Yoga (com.facebook.yoga:yoga). The real one creates nodes backed by
 * the native libyoga, which is built for Android only and does not load on the JVM; this one creates
 * the pure-Java YogaNode of this folder. The other Yoga types come from the real package.
 */
package com.facebook.yoga;

public abstract class YogaNodeFactory {

    public static YogaNode create() {
        return new YogaNode();
    }
}
