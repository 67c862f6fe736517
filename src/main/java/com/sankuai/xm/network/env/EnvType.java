/*
 * Deployment environments; HostManager maps them to host settings and to the short names prod, st
 * and test.
 */
package com.sankuai.xm.network.env;

/**
 * 环境,包含st/test/release.
 *
 */
public enum EnvType {
    ENV_RELEASE,
    ENV_STAGING,
    ENV_TEST
}
