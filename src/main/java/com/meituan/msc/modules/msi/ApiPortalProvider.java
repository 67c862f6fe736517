/*
 * Declares a source of an ApiPortal, plus a release step for whoever holds it.
 */
package com.meituan.msc.modules.msi;

import com.meituan.msi.ApiPortal;

public interface ApiPortalProvider {
    ApiPortal getApiPortal();
    void release();
}
