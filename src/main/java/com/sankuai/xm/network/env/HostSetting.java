/*
 * Endpoints and ports for one environment; HostManager picks the implementation, and the host list
 * accessors come from HostSettingBase.
 */
package com.sankuai.xm.network.env;

import com.sankuai.xm.base.net.host.HostItem;

import java.util.List;

/**
 * 各环境的域名配置.
 * */
public interface HostSetting {

    /**
     * signal 域名.
     */
    public String getSignalHost(int input);


    public String getApiHost(boolean isHttps);

    public List<HostItem> getHosts();

    public void setHosts(List<HostItem> hosts);

    /**
     * dxw 域名.
     */
    public String getDxwHost();

    public boolean isUseLvs();

    public String getLvsHost();

    public short getTcpPort();

    public EnvType getEnvType();

    public short getFallbackPort();
}
