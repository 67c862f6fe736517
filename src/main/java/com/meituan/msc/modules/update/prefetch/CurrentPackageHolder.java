/*
 * Keeps one static record of the package currently in use, described by env, name and version.
 * Code in this package fills a record through the nested builder's chained setters, calls build,
 * then hands the result to setCurrent. Two separately built records for the same package count as
 * equal, because equals and hashCode use all three strings.
 */
package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.Nullable;

import java.util.Objects;

/**
 * 当前使用的包的信息容器
 */
public class CurrentPackageHolder {
    /**
     * Starts as null and stays so until setCurrent runs; writes are plain static assignments with
     * no synchronization.
     */
    @Nullable
    private static BasePackageInfo current = null;

    static void setCurrent(BasePackageInfo pkgInfo) {
        current = pkgInfo;
    }

    public static class BasePackageInfo {
        private String env;
        private String name;
        private String version;

        @Override
        public String toString() {
            return "BasePackageInfo{" +
                    "env='" + env + '\'' +
                    ", name='" + name + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BasePackageInfo that = (BasePackageInfo) o;
            // Objects.equals treats two null fields as equal, so records built without a version
            // still compare by env and name.
            return Objects.equals(env, that.env)
                    && Objects.equals(name, that.name)
                    && Objects.equals(version, that.version);
        }

        @Override
        public int hashCode() {
            return Objects.hash(env, name, version);
        }

        public static class BasePackageInfoBuilder {
            private String env;
            private String name;
            private String version;

            BasePackageInfoBuilder setEnv(String env) {
                this.env = env;
                return this;
            }

            BasePackageInfoBuilder setName(String name) {
                this.name = name;
                return this;
            }

            BasePackageInfoBuilder setVersion(String version) {
                this.version = version;
                return this;
            }

            BasePackageInfo build() {
                BasePackageInfo ret = new BasePackageInfo();
                ret.env = env;
                ret.name = name;
                ret.version = version;
                return ret;
            }
        }
    }

}
