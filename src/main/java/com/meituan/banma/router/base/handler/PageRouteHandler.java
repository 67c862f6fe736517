package com.meituan.banma.router.base.handler;

import com.meituan.banma.router.base.ui.NativeRouteHandler;

import java.util.Map;

/**
 * Default handler of pageType 12: a page of the app, opened like a native route through the
 * target registered for its path.
 */
public class PageRouteHandler<T extends Map<String, String>> extends NativeRouteHandler<T> {
}
