package com.meituan.android.mercury.msc.adaptor.callback;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * Replacement for the package service adaptor's (Mercury) answer to a main-package fetch: the
 * meta info of the mini-program with its main package on the device, or the step that failed
 * (code 1: meta info, code 2: package download).
 */
public interface MainPackageCallback {
    void onSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource resource);

    void onFail(int code, @Nullable LoadError error);
}
