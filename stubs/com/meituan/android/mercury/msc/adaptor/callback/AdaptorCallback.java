package com.meituan.android.mercury.msc.adaptor.callback;

import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * Replacement for the package service adaptor's (Mercury) answer to a bundle load: the unpacked
 * bundle, or why it could not be had.
 */
public interface AdaptorCallback {

    void onSuccess(DDResource resource);

    void onFail(LoadError error);
}
