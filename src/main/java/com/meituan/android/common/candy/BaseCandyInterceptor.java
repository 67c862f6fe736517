/*
 * Deprecated base type holding a signing version that defaults to Ver1_0 and a whitelist filter
 * that starts null.
 */
package com.meituan.android.common.candy;

@Deprecated
public class BaseCandyInterceptor {

    protected CandyVersion version = CandyVersion.Ver1_0;

    protected IWhiteListFilter filter = null;

    /**
     * Returns null and leaves the version field unchanged.
     */
    public CandyVersion setVersion(CandyVersion candyVersion) {
        return null;
    }

    /**
     * 白名单过滤器
     */
    public void setWhiteListFilter(IWhiteListFilter filter) {
    }
}
