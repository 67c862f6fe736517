package com.meituan.msc.lib.interfaces.prefetch;

/**
 * The context a page's data prefetch hands to the value parsers it binds.
 */
public interface ParserContext {
}
