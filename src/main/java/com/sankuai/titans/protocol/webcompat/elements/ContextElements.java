package com.sankuai.titans.protocol.webcompat.elements;

/**
 * The page elements a service contributes.
 */
public interface ContextElements {
}
