/*
 * Pairs a resource's name, used as the id, with its version in public mutable fields.
 * transformToList maps a list of DDResource into these pairs.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ResourceIdVersion {
    /**
     * 资源id，见 {@link DDResource#getName()}
     */
    public String id;

    /**
     * 版本号
     */
    public String version;

    public ResourceIdVersion(DDResource instant) {
        // Takes getName() as the id and getVersion() as the version.
        this(instant.getName(), instant.getVersion());
    }

    public ResourceIdVersion(String id, String version) {
        this.id = id;
        this.version = version;
    }

    /**
     * A null input returns null and an empty input returns a new empty list; otherwise the result
     * has one entry per element, in the same order.
     */
    public static List<ResourceIdVersion> transformToList(List<DDResource> list) {
        if (list == null) {
            return null;
        }
        List<ResourceIdVersion> transformed = new ArrayList<>();
        for (DDResource item : list) {
            transformed.add(new ResourceIdVersion(item));
        }
        return transformed;
    }

    @Override
    public String toString() {
        return "ResourceIdVersion{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
