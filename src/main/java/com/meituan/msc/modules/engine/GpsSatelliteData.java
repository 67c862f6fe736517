package com.meituan.msc.modules.engine;

/**
 * The arguments of a code cache switch query as the debug hook ({@code CodeCacheAop}) receives
 * them; the query takes none, so it carries nothing. The name is the one its callers use.
 */
public final class GpsSatelliteData {
}
