package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/**
 * showLoading's arguments: a toast with the loading spinner that stays until hideLoading.
 */
@MsiSupport
public class LoadingApiParam extends ToastApiParam {
}
