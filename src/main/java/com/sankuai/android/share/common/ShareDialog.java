package com.sankuai.android.share.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.android.share.R;

/**
 * The share panel as a dialog: its content (root share_root) shows a loading view until the
 * subclass has what it shows. onDismissed runs once it goes away; userDismissed tells whether the
 * user closed it.
 */
public class ShareDialog extends DialogFragment {

    protected View contentView;
    protected View loadingView;
    protected boolean fromPoster;
    protected boolean userDismissed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.share_dialog, container, false);
        loadingView = contentView.findViewById(R.id.share_loading);
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        userDismissed = true;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismissed();
    }

    public void onDismissed() {
    }
}
