package com.meituan.msi.bean;

/**
 * The container an API call comes from: the bundle (mini-program id) and the container environment.
 */
public class ContainerInfo {

    public String bundleId;
    public String env;

    public ContainerInfo(String bundleId, String env) {
        this.bundleId = bundleId;
        this.env = env;
    }
}
