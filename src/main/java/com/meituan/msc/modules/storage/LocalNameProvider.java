/*
 * Lists this process's engine app ids as a new ArrayList copied from the set; StorageManageUtil
 * calls it over IPC in the standard process.
 */
package com.meituan.msc.modules.storage;

import com.meituan.msc.modules.engine.EngineHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class LocalNameProvider implements NameProvider {

    @Override
    public List<String> getNames() {
        Set<String> installedApps = EngineHelper.getAppIds();
        return new ArrayList<>(installedApps);
    }

}
