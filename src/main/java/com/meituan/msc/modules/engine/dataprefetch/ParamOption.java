package com.meituan.msc.modules.engine.dataprefetch;

/**
 * 参数选项
 */
public class ParamOption {
    /**
     * 是否可选
     */
    boolean optional = false;
    /**
     * 可选时的默认值
     */
    String defaultValue = null;
}
