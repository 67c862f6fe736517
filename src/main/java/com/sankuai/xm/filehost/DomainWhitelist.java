/*
 * Holds sets of host names as public static HashSet fields, each filled once when the class loads
 * from an array turned into a list by CollectionUtils.asList. The sets stay mutable, and a
 * contains lookup compares whole strings exactly, so a different letter case or an added port
 * would not match.
 */
package com.sankuai.xm.filehost;

import com.sankuai.xm.base.util.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 文件相关域名白名单
 */
public class DomainWhitelist {
    /**
     * Eleven host names; because this is a HashSet, duplicate entries would collapse and insertion
     * order is not kept.
     */
    public static final Set<String> fileHosts = new HashSet<>(CollectionUtils.asList(new String[]{"file.messenger.example",
            "file.company.example",
            "file.vip.messenger.example",
            "pan.messenger.example",
            "file2.company.example",
            "api.messenger.example",
            "web.company.example",
            "file-st.messenger.example",
            "mbox.im.st.company.example",
            "api.st.messenger.example",
            "api.im.st.company.example"}));

    /**
     * Same eleven entries as fileHosts but a separate HashSet instance, so adding to or removing
     * from one leaves the other unchanged.
     */
    public static final Set<String> fileHostsCopy = new HashSet<>(CollectionUtils.asList(new String[]{"file.messenger.example",
            "file.company.example",
            "file.vip.messenger.example",
            "pan.messenger.example",
            "file2.company.example",
            "api.messenger.example",
            "web.company.example",
            "file-st.messenger.example",
            "mbox.im.st.company.example",
            "api.st.messenger.example",
            "api.im.st.company.example"}));

    /**
     * Single-entry set built the same way; devHosts below follows the same pattern.
     */
    public static final Set<String> testHosts = new HashSet<>(CollectionUtils.asList(new String[]{"api.im.test.company.example"}));

    public static final Set<String> devHosts = new HashSet<>(CollectionUtils.asList(new String[]{"api.im.dev.company.example"}));
}
