/*
 * Wraps one bundle as a load request fixed to the LOCAL_DOWNLOAD strategy and reports it to the
 * base request as name-version pairs. The list has at most one entry, built from the bundle's own
 * name and version.
 */
package com.meituan.met.mercury.load.repository;

import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.StatsReporter;

import java.util.Collections;
import java.util.List;

/**
 * bundle加载请求
 */
public class BundleLoadRequest extends BaseLoadRequest {

    public BundleData bundle;

    public BundleLoadRequest(String requestId, BundleData bundle, DDLoadParams params, StatsReporter reporter,
            EventListener listener) {
        super(requestId, DDLoadStrategy.LOCAL_DOWNLOAD, params, reporter, listener);
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        // A null bundle yields an empty list instead of null, so the NonNull contract holds even
        // when no bundle was passed.
        if (bundle == null) {
            return Collections.emptyList();
        } else {
            return Collections
                    .singletonList(new ResourceNameVersion(bundle.getBundleName(), bundle.getBundleVersion()));
        }
    }
}
