/*
 * Lists the renderer kinds, each with a name used both to parse and to print it.
 */
package com.meituan.msc.modules.page.render;

public enum RendererType {
    WEBVIEW("mp-webview"),
    RN("react-native"),
    NATIVE("mp-native"),
    FLUENT("Fluent");

    String typeName;

    RendererType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Matching ignores case, so "fluent" gives FLUENT; an unmatched name gives null.
     */
    public static RendererType fromName(String name) {
        for (RendererType type : values()) {
            if (type.typeName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
