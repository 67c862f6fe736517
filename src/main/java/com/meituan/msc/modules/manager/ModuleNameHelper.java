/*
 * Reads a class's module name from its ModuleName annotation, logging and continuing if reflection
 * throws; with errorIfEmpty set, a missing name throws RuntimeException instead of returning null.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

class ModuleNameHelper {
    public static <T> String getModuleName(Class<T> clazz, boolean errorIfEmpty) throws RuntimeException {
        String name = null;
        try {
            if (clazz.isAnnotationPresent(ModuleName.class)) {
                name = clazz.getAnnotation(ModuleName.class).name();
            }
        } catch (Exception e) {
            MSCLogger.logException("MSCModule getName exp", e);
        }


        // isEmpty covers both a null result (no annotation or a reflection error) and an empty
        // declared name.
        if (errorIfEmpty && TextUtils.isEmpty(name)) {
            throw new RuntimeException("Must declare name in ModuleName annotation for class " + clazz.toString());
        }
        return name;
    }
}
