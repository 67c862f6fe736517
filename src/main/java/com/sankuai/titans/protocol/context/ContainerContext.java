package com.sankuai.titans.protocol.context;

/**
 * The container (activity or fragment) a lifecycle event concerns.
 */
public interface ContainerContext {
}
