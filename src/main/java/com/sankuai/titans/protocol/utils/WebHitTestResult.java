package com.sankuai.titans.protocol.utils;

/**
 * What was hit at a point of a web page: getType the hit type, getExtra its extra (a link url,
 * an image url...).
 */
public interface WebHitTestResult {

    int getType();

    String getExtra();
}
