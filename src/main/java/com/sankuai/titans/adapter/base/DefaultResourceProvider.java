package com.sankuai.titans.adapter.base;

import com.sankuai.titans.protocol.services.TitansResourceProvider;

/**
 * The default resource provider: the container's own resources.
 */
public class DefaultResourceProvider implements TitansResourceProvider {
}
