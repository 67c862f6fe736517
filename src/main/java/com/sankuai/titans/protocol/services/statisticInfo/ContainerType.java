/*
 * Three container kinds, each paired with a lowercase string held in a private field.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public enum ContainerType {
    Titans("titans"), Container("webview"), WebPage("page");
    private String value;

    ContainerType(String str) {
        this.value = str;
    }
}
