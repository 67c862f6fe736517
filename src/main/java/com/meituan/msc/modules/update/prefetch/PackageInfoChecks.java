/*
 * Two checks scan a list of package wrappers and report whether every entry has its downloaded
 * flag, or its prepared flag, set. Each stops at the first entry that fails.
 */
package com.meituan.msc.modules.update.prefetch;

import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

/**
 * 检验包列表中包是否均满足某种预期
 */
public class PackageInfoChecks {

    /**
     * 判断所有包是否已经全部下载完成(包管理层)
     * <p>
     * true-不存在包|存在包已满足全部下载完成
     */
    public static boolean allDownloaded(List<PackageInfoWrapper> list) {
        // An empty list returns true before the loop, the same result as a list whose entries all
        // pass.
        if (CollectionUtils.isEmpty(list)) {
            return true;
        }
        for (PackageInfoWrapper packageInfoWrapper : list) {
            if (!packageInfoWrapper.downloaded) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所有包是否已经全部创建完成(引擎层)
     * <p>
     * true-不存在包|存在包已满足全部创建完成
     */
    public static boolean allPrepared(List<PackageInfoWrapper> list) {
        if (CollectionUtils.isEmpty(list)) {
            return true;
        }
        for (PackageInfoWrapper packageInfoWrapper : list) {
            if (!packageInfoWrapper.prepared) {
                return false;
            }
        }
        return true;
    }

}
