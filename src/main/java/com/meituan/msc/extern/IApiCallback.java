package com.meituan.msc.extern;

/**
 * Gets the data an activity started for an API returned.
 */
public interface IApiCallback {
}
