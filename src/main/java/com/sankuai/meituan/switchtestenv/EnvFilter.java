/*
 * filterGroups walks the group tree recursively. A group whose name matches is kept whole with all
 * its children; otherwise its children are filtered, and if any remain the group is copied with
 * only those. The input groups are never modified, and matched groups are shared rather than
 * copied. filterModules matches a module by its name or its effect URL. Both use matches, which
 * tries a case-insensitive substring first and then the TextNormalizer forms.
 */
package com.sankuai.meituan.switchtestenv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of the environment screens. A group matches by its name (as typed or normalized) and
 * keeps only its matching children; a group whose children match is kept expanded.
 */
final class EnvFilter {

    private EnvFilter() {
    }

    static List<SwitchTestEnvManager.EnvGroup> filterGroups(CharSequence keyword, List<SwitchTestEnvManager.EnvGroup> groups) {
        if (keyword == null || TextUtils.isEmpty(keyword.toString().trim())) {
            // A blank keyword gives a new list holding every group, while filterModules returns
            // the very list it was given.
            return new ArrayList<>(groups);
        }
        String key = keyword.toString().trim();
        List<SwitchTestEnvManager.EnvGroup> result = new ArrayList<>();
        for (SwitchTestEnvManager.EnvGroup group : groups) {
            if (matches(key, group.name)) {
                result.add(group);
                continue;
            }
            // group.children must not be null, since the recursion iterates it.
            List<SwitchTestEnvManager.EnvGroup> children = filterGroups(key, group.children);
            if (!children.isEmpty()) {
                SwitchTestEnvManager.EnvGroup copy = new SwitchTestEnvManager.EnvGroup();
                copy.id = group.id;
                copy.name = group.name;
                copy.children = children;
                copy.expanded = true;
                result.add(copy);
            }
        }
        return result;
    }

    static List<SwitchTestEnvManager.ModuleInfo> filterModules(CharSequence keyword, List<SwitchTestEnvManager.ModuleInfo> modules) {
        if (keyword == null || TextUtils.isEmpty(keyword.toString().trim())) {
            return modules;
        }
        String key = keyword.toString().trim();
        List<SwitchTestEnvManager.ModuleInfo> result = new ArrayList<>();
        for (SwitchTestEnvManager.ModuleInfo module : modules) {
            if (matches(key, module.moduleName) || matches(key, module.effectUrl)) {
                result.add(module);
            }
        }
        return result;
    }

    private static boolean matches(String keyword, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // For example, "Pay" matches "test-pay-env".
        if (text.toLowerCase().contains(keyword.toLowerCase())) {
            return true;
        }
        // Reached only when the plain comparison fails, so the normalized forms can match text
        // that differs in case or spelling.
        return TextNormalizer.normalize(text).contains(TextNormalizer.normalize(keyword));
    }
}
