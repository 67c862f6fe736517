/*
 * Source of app id names; the type the IPC proxy is cast to.
 */
package com.meituan.msc.modules.storage;

import java.util.List;

interface NameProvider {
    List<String> getNames();
}
