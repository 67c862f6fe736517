/*
 * Base dialog fragment that adds title-less styling, ButterKnife view binding and event-bus
 * registration, and makes show and dismiss tolerant of state loss. Registration happens in
 * onViewCreated and is undone in onDestroyView, so subclasses get bus events only while their view
 * exists. A DismissListener set by the host is told when the dialog closes;
 * TransDialogFragmentActivity uses this to finish itself.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;

public class BaseDialogFragment extends DialogFragment {

    private DismissListener dismissListener;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, turning off showsDialog stops the superclass from setting up a dialog
        // that does not exist; the case is logged with the subclass name.
        if (getDialog() == null) {
            Logger.log("BaseDialogFragment", new IllegalStateException("onActivityCreated with empty dialog, className :" + this.getClass().getName()));
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        BusHolder.getBus().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no bus event reaches the fragment after its views are unbound.
        BusHolder.getBus().unregister(this);
        if (getView() != null && unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed means showing after the host has saved its state does
        // not throw; any other failure is logged rather than propagated.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error("BaseDialogFragment", Log.getStackTraceString(e));
        }
    }

    @Override
    public void dismiss() {
        try {
            // Always uses the state-loss-tolerant variant, so dismiss can be called after
            // onSaveInstanceState.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.error("BaseDialogFragment", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is told only after the superclass has handled the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {

        void onDismiss();
    }
}
