/*
 * Shows a loading dialog under the tag "progress", using support-library fragments and the
 * ShareLoadingDialogFragment style. showProgressDialog reuses an instance already found under the
 * tag and adds it only when it is not yet added. dismissProgressDialog first runs pending
 * transactions, so a dialog whose add was only just committed can still be found and dismissed.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.android.share.R;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(STYLE_NORMAL, R.style.ShareLoadingDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_common_loading, container, false);
    }


    public static void showProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment dialogFragment = fragmentManager.findFragmentByTag("progress");
        // An instance found under the tag is kept; otherwise a new one is created.
        if (dialogFragment != null && dialogFragment instanceof DialogFragment) {
            //nothing
        } else {
            dialogFragment = new ProgressDialogFragment();
        }
        if (!dialogFragment.isAdded()) {
            // commitAllowingStateLoss lets the add proceed after the state has been saved, at the
            // risk of losing it on restore.
            fragmentManager.beginTransaction().add(dialogFragment, "progress").commitAllowingStateLoss();
        }
    }


    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Without this step, a show committed moments earlier could still be pending.
        // findFragmentByTag would then return null, and the loading dialog would stay on screen.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag("progress");
        if (fragment != null && fragment instanceof DialogFragment && fragment.isAdded()) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
