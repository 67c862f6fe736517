/*
 * Hooks an activity's view tree for behavior monitoring. cleanActivity starts the collector clock,
 * registers the activity with ActivityTracker and flushes pending fragment transactions. It then
 * attaches ViewHelper to each current fragment view and the content view, and installs a window
 * callback on the activity window and on any dialog-fragment window. A lifecycle callback repeats
 * the fragment step for views created later, and each call registers another such callback.
 * release undoes only the ActivityTracker registration.
 */
package com.meituan.android.yoda.monitor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meituan.android.yoda.monitor.cache.MonitorCollector;
import com.meituan.android.yoda.touch.trace.ActivityTracker;
import com.meituan.android.yoda.touch.trace.ViewHelper;
import com.meituan.android.yoda.touch.trace.WindowCallbackInstaller;
import com.meituan.android.yoda.util.ViewUtils;

import java.util.List;

class FragmentCleaner {

    @SuppressWarnings("ConstantConditions")
    static void cleanActivity(FragmentActivity activity) {
        // Returns early when ViewUtils reports the activity gone, before the clock starts or
        // anything is registered.
        if (ViewUtils.isActivityGone(activity)) {
            return;
        }
        // start only sets the clock when it is unset, so attaching a second activity keeps the
        // first start time.
        MonitorCollector.getInstance().start();
        ActivityTracker.track(activity);
        // Flushing pending transactions first lets getFragments include fragments just committed;
        // any failure is ignored and the scan uses whatever list exists.
        try {
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ignored) {
        }
        // getFragments may return null, hence the check; fragments whose views do not exist yet
        // are handled by the callback below.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                cleanFragment(fragment);
            }
        }
        // also handle fragments whose views are created later
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                // Runs once the fragment's view exists, so cleanFragment sees a real view here;
                // the true flag also covers fragments in child managers.
                cleanFragment(f);
            }
        }, true);
        // The content root covers views placed directly in the activity rather than inside
        // fragments.
        cleanView(activity.findViewById(android.R.id.content));
        // install Window.Callback
        WindowCallbackInstaller.install(activity.getWindow());
    }

    /**
     * 执行一些复原操作
     *
     * @param activity activity
     */
    public static void release(FragmentActivity activity) {
        ActivityTracker.release(activity);
    }

    @SuppressWarnings("ConstantConditions")
    private static void cleanFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The view is null if the fragment has not created it yet.
        ViewHelper.attach(fragment.getView());
        // A dialog fragment's dialog has its own window, separate from the activity's, so it needs
        // its own callback; getDialog may be null before the dialog exists.
        if (fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null) {
                WindowCallbackInstaller.install(dialog.getWindow());
            }
        }
    }

    static void cleanView(View view) {
        ViewHelper.attach(view);
    }
}
