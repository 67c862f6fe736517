/*
 * Gson-mapped configuration tree holding H5 environment info, URL preprocessing info and a common
 * tag, each made of small nested classes with timing, timestamp and tag fields. The private
 * constructor means outside code gets an instance only through TitansConfigBuilder. Its
 * setCoreVersion creates the commonTag node on first use and sets the core version. The builder
 * leaves h5Env and urlPreprocess null, so they must be filled by assigning the public fields.
 */
package com.sankuai.titans.protocol.common.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TitansConfig {

    private TitansConfig() {

    }

    @Expose
    @SerializedName("h5Env")
    public H5EnvInfo h5Env;

    @Expose
    @SerializedName("urlPreprocess")
    public UrlPreprocessInfo urlPreprocess;

    @Expose
    @SerializedName("commonTag")
    public CommonTag commonTag;

    public static class TitansConfigBuilder {
        /**
         * There is one instance per builder, and build() returns this same object each time.
         * Calling setCoreVersion after build() therefore also changes configs already returned.
         */
        TitansConfig config = new TitansConfig();

        public TitansConfigBuilder setCoreVersion(String coreVersion) {
            // Created on first use, so a config with no core version keeps commonTag null.
            if (null == config.commonTag) {
                config.commonTag = new CommonTag();
            }
            config.commonTag.titansCoreVersion = coreVersion;
            return this;
        }

        public TitansConfig build() {
            return config;
        }
    }

    public static class CommonTag {
        @Expose
        @SerializedName("titansCoreVersion")
        public String titansCoreVersion;
    }

    public static class InterJumpTag {
        @Expose
        @SerializedName("isInterJump")
        public boolean isInterJump;
    }

    public static class WebViewInitTag {
        @Expose
        @SerializedName("isWebViewInitialed")
        public boolean isWebViewInitialed;
    }

    public static class UrlPreprocessTiming {
        @Expose
        @SerializedName("urlPreprocess")
        public long urlPreprocessTime;
    }

    public static class H5EnvInitTiming {
        @Expose
        @SerializedName("h5EnvInit")
        public long h5EnvInitTime;
    }

    public static class H5EnvTiming {
        @Expose
        @SerializedName("h5EnvPrepare")
        public long h5EnvPrepare;

        @Expose
        @SerializedName("pagePreprocess")
        public long pagePreprocess;

        @Expose
        @SerializedName("nativeLayout")
        public long nativeLayout;

        @Expose
        @SerializedName("webviewPrepare")
        public long webviewPrepare;
    }

    public static class UrlPreprocessInfo {

        @Expose
        @SerializedName("timing")
        public UrlPreprocessTiming timing;

        @Expose
        @SerializedName("tag")
        public InterJumpTag tag;

    }

    public static class H5EnvInfo {

        @Expose
        @SerializedName("timing")
        public H5EnvTiming timing;

        @Expose
        @SerializedName("timestamp")
        public H5EnvInitTiming timestamp;

        @Expose
        @SerializedName("tag")
        public WebViewInitTag tag;
    }

}
