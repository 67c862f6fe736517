package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.R;

/**
 * Base of the pages that show a shot for review: the host activity is the {@link CameraCallback},
 * the arguments give the output file, whether retrying is allowed and the primary colour, and the
 * layout gives the retry, confirm and sticker buttons.
 */
public abstract class BaseGalleryFragment extends Fragment implements OutputUriProvider, View.OnClickListener {

    protected CameraCallback callback;
    protected String outputUri;
    protected int primaryColor;
    protected TextView retryButton;
    protected TextView confirmButton;
    protected View addStickerButton;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (CameraCallback) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        outputUri = arguments.getString("output_uri");
        primaryColor = arguments.getInt("primary_color");
        retryButton = (TextView) view.findViewById(R.id.retry);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        addStickerButton = view.findViewById(R.id.img_sign);
        retryButton.setVisibility(arguments.getBoolean("allow_retry", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getOutputUri() {
        return outputUri;
    }
}
