/*
 * Empty marker interface with no methods for scene binders.
 */
package com.meituan.banma.sceneconfig.processor;

public interface ISceneBinder {
}
