package com.dianping.sdk.pike;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Settings of a Pike client: the business id, the executor its calls run on, and the server. The
 * server comes from the builder, else from the system property "pike.server" (host:port); with
 * neither the client has no connection and its sends fail.
 */
public class PikeConfig {
    private final String bizId;
    private final ExecutorService executor;
    private final InetSocketAddress address;
    private final boolean encrypted;
    private final String alias;
    private final Map<String, String> extraParams;

    PikeConfig(Builder builder) {
        this.bizId = builder.bizId;
        this.executor = builder.executor;
        this.address = builder.address != null ? builder.address : addressFromSettings();
        this.encrypted = builder.encrypted;
        this.alias = builder.alias;
        this.extraParams = builder.extraParams;
    }

    public String getBizId() {
        return bizId;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /** The name the client signs on with. */
    public String getAlias() {
        return alias;
    }

    /** What the client tells the server about itself when it signs on. */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    private static InetSocketAddress addressFromSettings() {
        String server = System.getProperty("pike.server");
        if (server == null || server.lastIndexOf(':') <= 0) {
            return null;
        }
        int colon = server.lastIndexOf(':');
        try {
            return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static final class Builder {
        private String bizId;
        private ExecutorService executor;
        private InetSocketAddress address;
        private boolean encrypted;
        private String alias;
        private Map<String, String> extraParams;

        public Builder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder executor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder address(InetSocketAddress address) {
            this.address = address;
            return this;
        }

        public Builder encrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public PikeConfig build() {
            return new PikeConfig(this);
        }
    }
}
