/*
 * Shows one local image file, given by its path, in an ImageView that PhotoViewAttacher makes
 * zoomable, and toggles the host activity's bars on tap. newInstance stores the path in the
 * arguments. onCreateView reads it back, loads it through Glide as a bitmap, and once it arrives
 * refreshes the attacher. Tap handling assumes the host activity is a PreviewActivity.
 */
package com.meituan.banma.starfire.library.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.utils.DialogUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class ImagePreviewFragment extends Fragment {
    /**
     * The path must not be null, because onCreateView wraps it in a File.
     */
    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle extras = new Bundle();
        extras.putString("path", path);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.preview_image);
        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        // Uses the container's context, so the fragment needs a non-null container. The
        // SimpleTarget asks Glide for a bitmap sized to 480 by 800.
        Glide.with(container.getContext())
                .load(new File(getArguments().getString("path")))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(480, 800) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        // Makes the attacher recompute its zoom matrix for the newly set bitmap.
                        photoViewAttacher.update();
                    }
                });
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The cast throws ClassCastException if the host is any other activity type.
                PreviewActivity activity = (PreviewActivity)getActivity();
                if (DialogUtils.isContextAlive(activity)) {
                    activity.toggleBars();
                }
            }
        });
        return view;
    }
}
