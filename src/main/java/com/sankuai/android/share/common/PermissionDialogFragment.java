/*
 * Shows a dialog asking the user to grant storage write access and reports the outcome to a
 * PermissionListener. The decline button dismisses the dialog and calls onDenied at once. The open
 * button starts the permission request through PosterLayoutHelper and sets a flag. onResume then
 * checks the permission through the privacy guard, calls onGranted or onDenied, dismisses the
 * dialog and clears the flag. The static helpers find the dialog by the tag "sharePermission". The
 * dialog's display and each button tap are logged as statistics events when statistics are
 * initialized.
 */
package com.sankuai.android.share.common;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.share.R;
import com.sankuai.android.share.common.poster.ImageSaver;
import com.sankuai.android.share.common.poster.GradientBuilder;
import com.sankuai.android.share.helper.StatisticsHelper;
import com.sankuai.android.share.helper.PosterLayoutHelper;
import com.sankuai.common.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialogFragment extends DialogFragment {

    /**
     * May stay null; every use checks it first, so the dialog still works without a listener and
     * reports nothing.
     */
    private PermissionListener listener;
    /**
     * Set only after the open button starts a request, so onResume reports a result just once
     * after that request, not on first display or on other resumes.
     */
    private boolean awaitingPermissionResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the rounded white shape applied to the root view
        // show its corners.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return inflater.inflate(R.layout.share_permission_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View notOpenButton = view.findViewById(R.id.notOpenView);
        View openButton = view.findViewById(R.id.openView);

        GradientBuilder container = GradientBuilder.create().withColor(Color.WHITE)
                .withCornerRadius(ImageSaver.dpToPx(getActivity(), 12));
        container.applyTo(view);

        // Both buttons use a 22.5 dp corner radius. The open button gets a left-to-right gradient
        // between two colors, and each color parse is given a fallback.
        GradientBuilder notOpen = GradientBuilder.create().withColor(ColorUtils.parseColor("#0A000000", Color.WHITE))
                .withCornerRadius(ImageSaver.dpToPx(getActivity(), 22.5f));
        notOpen.applyTo(notOpenButton);

        GradientBuilder open = GradientBuilder.create().withLeftRightGradient(ColorUtils.parseColor("#FFE74D", Color.YELLOW), ColorUtils.parseColor("#FFD70F", Color.YELLOW))
                .withCornerRadius(ImageSaver.dpToPx(getActivity(), 22.5f));
        open.applyTo(openButton);

        notOpenButton.setOnClickListener(new TrackingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDenied();
                }
            }
        }));
        openButton.setOnClickListener(new TrackingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result callback is used here. The grant is read in onResume when the user
                // comes back, so the flag is raised right after the request.
                PosterLayoutHelper.requestStoragePermission(getActivity());
                awaitingPermissionResult = true;
            }
        }));

        if (Statistics.isInitialized()) {
            StatisticsHelper.viewEvent("b_group_qtfcjs75_mv", null).setCid("c_sxr976a").send();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回页面后检查存储权限并回调结果
        if (listener != null && awaitingPermissionResult) {
            // A checkPermission result above 0 counts as granted. Zero or a negative value counts
            // as denied.
            if (Privacy.createPermissionGuard().checkPermission(getActivity(), "Storage.write", "pt-7abfd4f3cb8dd167") > 0) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
            // Dismisses through the tagged lookup on the activity's fragment manager rather than
            // through this instance.
            dismissPermissionDialog(getActivity().getFragmentManager());
            // Cleared so that a later resume does not report a second result.
            awaitingPermissionResult = false;
        }
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public static void showPermissionDialog(FragmentManager fragmentManager, PermissionListener listener) {
        if (fragmentManager == null) {
            return;
        }

        Fragment dialogFragment = fragmentManager.findFragmentByTag("sharePermission");
        // instanceof also rejects null, so a missing tag leads to a new dialog that carries the
        // given listener. A dialog found under the tag is reused as it is and keeps its earlier
        // listener.
        if (!(dialogFragment instanceof DialogFragment)) {
            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
            permissionDialogFragment.setListener(listener);
            dialogFragment = permissionDialogFragment;
        }

        // commitAllowingStateLoss lets the add go ahead even after the activity has saved its
        // state. The cost is that this add can be lost when the state is restored.
        if (!dialogFragment.isAdded()) {
            fragmentManager.beginTransaction().add(dialogFragment, "sharePermission").commitAllowingStateLoss();
        }
    }

    public static void dismissPermissionDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag("sharePermission");
        // Does nothing when no dialog is found under the tag or when it is not added.
        if (fragment instanceof DialogFragment && fragment.isAdded()) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public interface PermissionListener {
        void onGranted();
        void onDenied();
    }

    /**
     * Runs the wrapped listener first, then logs a click with the button's text as button_name.
     */
    private static class TrackingClickListener implements View.OnClickListener {
        public TrackingClickListener(final View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        private final View.OnClickListener delegate;

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                delegate.onClick(v);
            }
            // Views that are not TextViews are never logged, because they have no text to report.
            if (v instanceof TextView) {
                if (Statistics.isInitialized()) {
                    final Map<String, Object> params = new HashMap<>();
                    params.put("button_name", ((TextView) v).getText());
                    StatisticsHelper.clickEvent("b_group_qtfcjs75_mc", params).setCid("c_sxr976a").send();
                }
            }
        }
    }
}
