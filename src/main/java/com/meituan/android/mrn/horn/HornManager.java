package com.meituan.android.mrn.horn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container's gate in front of its remote (Horn) configs: a config is applied only while
 * every registered checker allows it.
 */
public class HornManager {

    private static final List<HornEnabledChecker> checkers = new CopyOnWriteArrayList<>();

    public static void register(HornEnabledChecker checker) {
        if (checker != null && !checkers.contains(checker)) {
            checkers.add(checker);
        }
    }

    public static boolean isHornEnabled() {
        for (HornEnabledChecker checker : checkers) {
            if (!checker.isEnabled()) {
                return false;
            }
        }
        return true;
    }
}
