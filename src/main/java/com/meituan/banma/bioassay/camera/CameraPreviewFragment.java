/*
 * Shows a captured photo and lets the user either retake it or accept it, reporting the choice to
 * the hosting activity. newInstance stores the picture path in the arguments. onViewCreated reads
 * it and defers decoding until the first pre-draw pass, when the image view has a measured size to
 * scale to. The decoded bitmap lives in a static field shared by every instance; it is decoded
 * only while that field is null and is recycled and cleared in onDestroyView. Button clicks go
 * through onClick to onRetry or onUsePicture, which forward to the PreviewCallback only when the
 * attached context implements it.
 */
package com.meituan.banma.bioassay.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.camera.util.ImageUtils;
import com.meituan.banma.bioassay.ui.BaseFragment;
import com.meituan.banma.bioassay.utils.LogUtil;

public class CameraPreviewFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so a bitmap decoded for one instance is reused by later instances until
	 * onDestroyView clears it. A different picture path only takes effect after that clear.
	 */
	private static Bitmap cachedBitmap;

	protected ImageView ivPreview;

	protected TextView btnReTake;

	protected PreviewCallback callback;
	protected String picturePath;

	public static CameraPreviewFragment newInstance(String path) {
		CameraPreviewFragment fragment = new CameraPreviewFragment();
		fragment.setRetainInstance(true);
		Bundle arg = new Bundle();
		arg.putString("picturePath", path);
		fragment.setArguments(arg);
		return fragment;
	}

	private void loadPreviewBitmap() {
		// Measured sizes are only meaningful after layout, which is why this runs from the
		// pre-draw listener rather than directly in onViewCreated.
		int reqWidth = ivPreview.getMeasuredWidth();
		int reqHeight = ivPreview.getMeasuredHeight();
		if (cachedBitmap == null) {
			cachedBitmap = ImageUtils.decodeScaledBitmap(Uri.parse(picturePath).getPath(), reqWidth, reqHeight);
		}
		ivPreview.setImageBitmap(cachedBitmap);
	}

	@Override
	protected int getLayoutResId() {
		return R2.layout.bio_fragment_camera_preview;
	}

	public void onRetry() {
		if (callback != null) {
			callback.onRetake();
		}
	}

	public void onUsePicture() {
		if (callback != null) {
			callback.onPictureConfirmed(picturePath);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof PreviewCallback) {
			this.callback = (PreviewCallback) context;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R2.id.btn_retry) {
			onRetry();
		} else if (v.getId() == R2.id.btn_use_picture) {
			onUsePicture();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(getLayoutResId(), container, false);

		ivPreview = contentView.findViewById(R2.id.iv_preview);
		btnReTake = contentView.findViewById(R2.id.btn_retry);

		// Clicks on the preview image reach onClick but match neither id there, so they do
		// nothing.
		ivPreview.setOnClickListener(this);
		btnReTake.setOnClickListener(this);
		contentView.findViewById(R2.id.btn_use_picture).setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			try {
				cachedBitmap.recycle();
				cachedBitmap = null;
			} catch (Throwable e) {
				LogUtil.logMessage("CameraPreviewFragment", "onDestroyView error, msg:" + e.getMessage());
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			picturePath = args.getString("picturePath");

			ivPreview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					loadPreviewBitmap();
					// Removing the listener makes the decode run once per view; returning true
					// lets this first frame draw.
					ivPreview.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}
}
