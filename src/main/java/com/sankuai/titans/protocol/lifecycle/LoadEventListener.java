package com.sankuai.titans.protocol.lifecycle;

/**
 * The load a container started in its web view: the url it asked for (a redirect may start
 * another).
 */
public interface LoadEventListener {

    String getUrl();
}
