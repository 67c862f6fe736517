/*
 * Deprecated callback that maps a request URI to a CandyVersion.
 */
package com.meituan.android.common.candy;

import java.net.URI;

@Deprecated
public interface IWhiteListFilter {
    CandyVersion filter(URI uri);
}
