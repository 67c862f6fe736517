package com.meituan.msc.lib.interfaces.prefetch;

/**
 * Gives the value of a "{{key}}" in a data prefetch template. A resolver answers either through
 * supports/resolve or through canResolve/getValue; the first pair falls back to the second.
 */
public abstract class ParamResolver {

    private ParserContext parserContext;

    public void bind(ParserContext parserContext) {
        this.parserContext = parserContext;
    }

    public boolean supports(String key) {
        return canResolve(key);
    }

    public Object resolve(String key) {
        return getValue(key);
    }

    public boolean canResolve(String key) {
        return false;
    }

    public Object getValue(String key) {
        return null;
    }
}
