/*
 * Describes a check over a set of resource names, where the caller picks the strategy and may
 * supply a listener. The names are turned into name-version pairs with an empty version, so each
 * entry names a resource without a specific version.
 */
package com.meituan.met.mercury.load.repository;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.StatsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 资源检查请求
 */
@Keep
public class CheckResourceRequest extends BaseLoadRequest {

    public final Set<String> requestResources;

    public CheckResourceRequest(String requestId, DDLoadStrategy strategy, DDLoadParams params, StatsReporter reporter,
            Set<String> requestResources) {
        this(requestId, strategy, params, reporter, requestResources, null);
    }

    public CheckResourceRequest(String requestId, DDLoadStrategy strategy, DDLoadParams params, StatsReporter reporter,
            Set<String> requestResources, EventListener listener) {
        super(requestId, strategy, params, reporter, listener);
        // A null set is replaced by an empty one, so the field is never null after construction
        // and callers of getRequestResources can iterate it directly.
        this.requestResources = requestResources == null ? Collections.<String>emptySet() : requestResources;
    }

    public Set<String> getRequestResources() {
        return requestResources;
    }

    @NonNull
    @Override
    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        if (requestResources == null || requestResources.isEmpty()) {
            return Collections.emptyList();
        }
        // Sized to the set, so the list holds one pair per name, in the set's iteration order.
        List<ResourceNameVersion> resources = new ArrayList<>(requestResources.size());
        for (String resourceName : requestResources) {
            resources.add(new ResourceNameVersion(resourceName, ""));
        }
        return resources;
    }

    @Override
    public String toString() {
        // Prints only the requested names, leaving out the id, strategy and params held by the
        // base class.
        return "CheckResourceRequest{" +
                "requestResources=" + requestResources +
                '}';
    }
}
