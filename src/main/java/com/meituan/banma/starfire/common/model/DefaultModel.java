/*
 * An eagerly created shared model for code that posts events without a model of its own.
 */
package com.meituan.banma.starfire.common.model;

public class DefaultModel extends BaseModel {
    private static DefaultModel instance = new DefaultModel();

    public static DefaultModel getInstance() {
        return instance;
    }
}
