/*
 * A fragment base that sends loading and message display to the host activity's progress dialog.
 * It does nothing when the host is not a BaseActivity or the fragment is detached, because
 * getActivity then fails the instanceof check.
 */
package com.meituan.banma.bioassay.ui;

public class BaseFragment extends com.meituan.banma.starfire.common.fragment.BaseFragment {

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * The message is shown in a spinner dialog that cannot be cancelled.
     */
    public void showMessage(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg);
        }
    }

}
