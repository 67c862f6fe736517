package com.meituan.msi.api.msiprivate;

import com.meituan.msi.annotations.MsiSupport;

/**
 * registerMsiFeConfigChange's argument: the version of the MSI front-end library, a number as text.
 */
@MsiSupport
public class FeConfigChangeParam {
    public String msiFeVersion;
}
