package com.meituan.android.mercury.msc.adaptor.callback;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoError;

/**
 * Replacement for the package service adaptor's (Mercury) answer to a check of several
 * mini-programs at once: the meta info of those published.
 */
public interface BatchCheckUpdateCallback {

    void onSuccess(@Nullable MSCMetaInfo metaInfo);

    void onFail(MetaInfoError error);
}
