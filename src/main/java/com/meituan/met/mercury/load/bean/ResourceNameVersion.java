/*
 * A name and version value with equals and hashCode based on both fields, so equal pairs can serve
 * as set members or map keys. Its fields are written only by the two-argument constructor or by
 * the Builder, since there are no setters. transformToList turns a list of DDResource into these
 * values.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class ResourceNameVersion {
    private String version;
    private String name;

    public ResourceNameVersion() {
    }

    public ResourceNameVersion(String name, String version) {
        this.version = version;
        this.name = name;
    }

    /**
     * A null input returns null. A single Builder is reused for all elements, but both setters run
     * on every pass and build() makes a new instance each time, so no entry shares state with
     * another or keeps a value from the previous element.
     */
    public static List<ResourceNameVersion> transformToList(List<DDResource> list) {
        if (list == null) {
            return null;
        }
        List<ResourceNameVersion> transformed = new ArrayList<>();
        Builder builder = new Builder();
        for (DDResource item : list) {
            builder.setName(item.getName()).setVersion(item.getVersion());
            transformed.add(builder.build());
        }
        return transformed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceNameVersion)) return false;
        ResourceNameVersion that = (ResourceNameVersion) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hashing consistent with
        // equality.
        return Objects.hash(name, version);
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ResourceNameVersion{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Being nested, it can write the outer class's private fields directly. build() copies the
     * current values into a fresh object, so the same Builder can be used again.
     */
    public static final class Builder {
        private String version;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        private String name;

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public ResourceNameVersion build() {
            ResourceNameVersion nameVersion = new ResourceNameVersion();
            nameVersion.name = name;
            nameVersion.version = version;
            return nameVersion;
        }

    }
}
