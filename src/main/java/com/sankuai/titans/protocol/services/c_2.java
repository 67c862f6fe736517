package com.sankuai.titans.protocol.services;

/**
 * An optional service the app gives the Titans adapter; none when null.
 */
public interface c_2 {
}
