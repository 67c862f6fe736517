/*
 * Supplies the host list for every HostSetting subclass from one static list, so setting hosts on
 * any instance changes what all instances return.
 */
package com.sankuai.xm.network.env;

import com.sankuai.xm.base.net.host.HostItem;
import com.sankuai.xm.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HostSettingBase implements HostSetting {

    private final static List<HostItem> hosts = new ArrayList<>();

    @Override
    public List<HostItem> getHosts() {
        synchronized (hosts) {
            if (hosts.isEmpty()) {
                // An empty list gives null rather than an empty list; otherwise a copy is made
                // under the lock.
                return null;
            }

            List<HostItem> list = new ArrayList<>();
            list.addAll(hosts);
            return list;
        }
    }

    @Override
    public void setHosts(List<HostItem> _hosts) {
        // Null or empty input is ignored, so this method cannot clear the list.
        if (CollectionUtils.isEmpty(_hosts)) {
            return;
        }

        synchronized (hosts) {
            hosts.clear();
            hosts.addAll(_hosts);
        }
    }
}
