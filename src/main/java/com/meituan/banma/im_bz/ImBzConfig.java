package com.meituan.banma.im_bz;

import java.util.Set;

/**
 * What the host app gives the IM business layer: credentials, init mode (the IM switch), platform,
 * scene types and app type.
 */
public abstract class ImBzConfig {

    public abstract String getAppId();

    public abstract String getAppSecret();

    public abstract String getUserToken();

    public abstract int getInitMode();

    public abstract short getPlatformId();

    public abstract Set<Short> getSceneTypes();

    public abstract String getMtUserId();

    public abstract short getAppType();
}
