/*
 * Holds the identifying strings of a package, such as app id, version, path, md5, environment and
 * scene. Instances come only from the nested Builder, because the constructor is private. The
 * builder collects values through chained calls, and build() copies them into a new descriptor.
 * Six fields keep public setters and can still change after building. The other four (loadType,
 * appVersion, sourceType and packageName) have no setters, so build() is the only place that
 * writes them.
 */
package com.meituan.msc.modules.update;

public class PackageDescriptor {
    private String appId;
    private String version;
    private String path;
    private String md5;
    private String env;
    private String scene;
    private String loadType;
    private String appVersion;
    private String sourceType;
    private String packageName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * How the package was loaded, for example "predownload".
     */
    public String getLoadType() {
        return loadType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Where the package came from: "network" or "local".
     */
    public String getSourceType() {
        return sourceType;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Private, so callers outside this class must go through Builder.build() to get an instance.
     */
    private PackageDescriptor() {

    }

    /**
     * Mirrors every descriptor field, and any field never set stays null. The "with"-prefixed
     * methods and the bare-named ones behave the same: each assigns one field and returns this
     * builder for chaining.
     */
    public static class Builder {
        private String appId;
        private String version;
        private String path;
        private String md5;
        private String env;
        private String scene;
        private String loadType;
        private String appVersion;
        private String sourceType;
        private String packageName;
        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }
        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }
        public Builder withPath(String path) {
            this.path = path;
            return this;
        }
        public Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }
        public Builder withEnv(String env) {
            this.env = env;
            return this;
        }
        public Builder withScene(String scene) {
            this.scene = scene;
            return this;
        }
        public Builder loadType(String loadType) {
            this.loadType = loadType;
            return this;
        }
        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
        public Builder sourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }
        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
        /**
         * Each call makes a new descriptor and leaves the builder's values as they are. One
         * builder can therefore produce several separate descriptors with the same starting
         * values.
         */
        public PackageDescriptor build() {
            final PackageDescriptor descriptor = new PackageDescriptor();
            descriptor.setAppId(appId);
            descriptor.setVersion(version);
            descriptor.setPath(path);
            descriptor.setMd5(md5);
            descriptor.setEnv(env);
            descriptor.setScene(scene);
            // These four fields have no setters, so they are assigned directly; the nested class
            // may reach the enclosing class's private fields.
            descriptor.loadType = loadType;
            descriptor.appVersion = appVersion;
            descriptor.sourceType = sourceType;
            descriptor.packageName = packageName;
            return descriptor;
        }
    }
}
