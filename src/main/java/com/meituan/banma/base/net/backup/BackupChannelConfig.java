/*
 * Keeps the JSON shape of a domain-degrade response: a mode flag compared with the two constants,
 * plus domain mappings that each pair a domain with URLs.
 */
package com.meituan.banma.base.net.backup;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;

public class BackupChannelConfig extends BaseBean {
    public static final int USE_BACKUP_CHANNEL = 2;
    public static final int USE_NORMAL_CHANNEL = 1;
    /**
     * Holds USE_BACKUP_CHANNEL (2) or USE_NORMAL_CHANNEL (1); other values are treated as "not
     * backup" by the model.
     */
    public int domainDegrade;
    public ArrayList<DomainMapping> domainMappings;

    public static class DomainMapping extends BaseBean {
        public String mgwDomain;
        public ArrayList<String> urls;
    }
}
