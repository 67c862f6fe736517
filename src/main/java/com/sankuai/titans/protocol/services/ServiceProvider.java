/*
 * Hands out a ServiceDescriptor through its single method, getDescriptor.
 */
package com.sankuai.titans.protocol.services;

public interface ServiceProvider {
    ServiceDescriptor getDescriptor();
}
