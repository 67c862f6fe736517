package com.sankuai.titans.protocol.services;

/**
 * Provides the container's resources (texts, images) to the Titans adapter.
 */
public interface TitansResourceProvider {
}
