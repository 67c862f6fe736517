package com.sankuai.titans.protocol.utils;

/**
 * What was hit at a point of a web page: getVersionCode the hit type, getVersionName its extra
 * (a link url, an image url...).
 */
public interface AppInfo {

    int getVersionCode();

    String getVersionName();
}
