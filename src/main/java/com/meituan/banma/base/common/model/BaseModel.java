package com.meituan.banma.base.common.model;

/**
 * Base of the app's models: the process-wide state holders behind its screens.
 */
public abstract class BaseModel {
}
