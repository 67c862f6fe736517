/*
 * Shows a captured still image under a sticker layer and lets the user add a sticker, clear all
 * stickers, retry or confirm. onViewCreated loads the image from the output URI, wires the buttons
 * to onClick and registers as the sticker listener, so add and delete events refresh the reset
 * button. On confirm the original URI goes to useMedia unless stickers are enabled and present. In
 * that case the composed image is saved to a new album JPEG and that path is passed instead.
 */
package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialcamera.R;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.library.sticker.DrawableSticker;
import com.meituan.banma.starfire.library.sticker.Sticker;
import com.meituan.banma.starfire.library.sticker.StickerView;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.FileUtils;

import java.io.File;

public class StillShotFragment extends BaseGalleryFragment implements StickerView.OnStickerOperationListener {

    /**
     * Static, so it is shared by every instance; onDestroyView recycles it when it is set and not
     * yet recycled.
     */
    private static Bitmap previewBitmap;

    /**
     * The retained instance and the argument keys match those of the video playback fragment, so
     * both are created the same way.
     */
    public static StillShotFragment newInstance(String outputUri, boolean allowRetry,
                                                int primaryColor) {
        StillShotFragment fragment = new StillShotFragment();
        fragment.setRetainInstance(true);
        Bundle b = new Bundle();
        b.putString("output_uri", outputUri);
        b.putBoolean("allow_retry", allowRetry);
        b.putInt("primary_color", primaryColor);
        fragment.setArguments(b);
        return fragment;
    }

    private ImageView imageView;
    private StickerView stickerView;
    private ImageView resetButton;

    /**
     * Adds one sticker built from sticker_ic_one only while the activity is alive; otherwise it
     * shows a toast asking the user to reopen the page.
     */
    private void addSticker() {
        Activity activity = getActivity();
        if (DialogUtils.isContextAlive(activity)) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.sticker_ic_one);
            DrawableSticker sticker = new DrawableSticker(drawable);
            stickerView.addSticker(sticker);
        } else {
            ToastUtil.showToast("页面异常，请重新打开页面", false);
        }
    }

    /**
     * Creates a new ".jpg" album file and has the sticker view render into it at the image view's
     * measured size, so the output matches what is on screen. Returns the absolute path on
     * success, or null when saving fails or the activity is gone.
     */
    private String saveStillShot() {
        Activity activity = getActivity();
        if (DialogUtils.isContextAlive(activity)) {
            File albumFile = FileUtils.createAlbumFile(activity, ".jpg");
            return stickerView.save(albumFile, imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
                    ? albumFile.getAbsolutePath() : null;
        } else {
            ToastUtil.showToast("页面异常，请重新打开页面", false);
            return null;
        }
    }

    /**
     * GONE when there is nothing to clear, VISIBLE otherwise.
     */
    private void updateResetVisibility() {
        resetButton.setVisibility(stickerView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        updateResetVisibility();
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {

    }

    @Override
    public void onStickerClicked(Sticker sticker) {

    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        updateResetVisibility();
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {

    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {

    }


    /**
     * Dispatches by view id. On confirm with stickers disabled, or with none placed, the original
     * URI is used; with stickers enabled and one placed, the saved path is used, which is null if
     * saving failed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry) {
            callback.onRetry(outputUri);
        } else if (v.getId() == R.id.confirm) {
            String outputUriOrPath;
            if (!callback.isStickerEnabled() || stickerView.isEmpty()) {
                outputUriOrPath = outputUri;
            } else {
                outputUriOrPath = saveStillShot();
            }
            callback.useMedia(outputUriOrPath);
        } else if (v.getId() == R.id.img_sign) {
            addSticker();
            // Refreshed here as well because no listener event fires when the activity is gone and
            // no sticker is added.
            updateResetVisibility();
        } else if (v.getId() == R.id.reset) {
            stickerView.removeAllStickers();
            updateResetVisibility();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcam_fragment_stillshot, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放预览对象
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            try {
                previewBitmap.recycle();
                previewBitmap = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.stillshot_imageview);
        confirmButton.setText(callback.getConfirmTextRes());
        confirmButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        retryButton.setText(callback.getRetryTextRes());
        retryButton.setOnClickListener(this);

        imageView.setImageURI(Uri.parse(outputUri));

        stickerView = view.findViewById(R.id.stillshot_sticker_view);
        stickerView.init();
        // The sticker view is initialised and configured before the listener is attached, so setup
        // cannot trigger onStickerAdded or onStickerDeleted.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setOnStickerOperationListener(this);
        resetButton = view.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        // The reset button is hidden first, then recomputed from the sticker view's actual
        // contents.
        resetButton.setVisibility(View.GONE);
        updateResetVisibility();
    }
}
