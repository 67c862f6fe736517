/*
 * Shows and hides one progress dialog fragment kept under the "progress" tag, so repeated calls
 * reuse or dismiss the same fragment. Both static methods ignore a null manager.
 */
package com.meituan.android.scan.view;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.scan.R;

public class ProgressDialogFragmentCompat extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ScanDialogFragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_progress_dialog, container, false);
    }

    public static void showProgress(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment dialog = fragmentManager.findFragmentByTag("progress");
        // A fragment already under the tag is reused only if it is a DialogFragment. Otherwise a
        // new instance is added under the same tag.
        if (dialog == null || !(dialog instanceof DialogFragment)) {
            dialog = new ProgressDialogFragmentCompat();
        }
        if (!dialog.isAdded()) {
            // commitAllowingStateLoss lets this run after the activity has saved its state.
            // executePendingTransactions adds the fragment at once, so a dismissProgress right
            // after finds it already added.
            fragmentManager.beginTransaction().add(dialog, "progress").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void dismissProgress(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment dialog = fragmentManager.findFragmentByTag("progress");
        // Dismisses only a fragment that is added, so a call without an earlier show does nothing.
        if (dialog != null && dialog instanceof DialogFragment && dialog.isAdded()) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
