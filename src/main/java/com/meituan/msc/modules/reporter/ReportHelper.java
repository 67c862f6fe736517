/*
 * Searches an activity's fragments for the topmost visible mini-program widget, recursing into
 * child fragment managers.
 */
package com.meituan.msc.modules.reporter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.msc.modules.container.MSCWidgetFragment;

import java.util.List;

/**
 * Finds the mini-program widget a report is about: the topmost visible widget fragment of an
 * activity.
 */
public class ReportHelper {

    /**
     * An activity that is not a FragmentActivity has no support fragments, so the result is null.
     */
    private static MSCWidgetFragment getTopMSCWidgetFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        return findTop(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    private static MSCWidgetFragment findTop(List<Fragment> fragments) {
        if (fragments == null) {
            return null;
        }
        // The list is walked from last to first, depth first. With [W1 widget, H host holding
        // widget W2], W2 is returned before W1.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Fragments that are not added or are hidden are skipped, along with their children.
            if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            if (fragment instanceof MSCWidgetFragment) {
                return (MSCWidgetFragment) fragment;
            }
            MSCWidgetFragment child = findTop(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
