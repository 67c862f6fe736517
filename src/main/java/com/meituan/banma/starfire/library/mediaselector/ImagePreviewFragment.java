/*
 * Shows one local image file, loaded by path, in a zoomable view, and lets a tap on it toggle the
 * host activity's bars. newInstance stores the path in the fragment arguments, and onCreateView
 * reads it back. Glide decodes the file as a bitmap, and the PhotoViewAttacher is refreshed once
 * the bitmap arrives.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ImagePreviewFragment extends Fragment {

    /**
     * The path is kept in the argument bundle under "path", so onCreateView can read it back with
     * the same key.
     */
    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_preview, container, false);
        final ImageView view = (ImageView) rootView.findViewById(R.id.preview_image);
        // The attacher is created before the bitmap arrives, so the callback below must refresh it
        // once the image is set.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        // Uses the container's context, so the fragment must be inflated into a non-null parent.
        // The target asks Glide for a bitmap sized to 480 by 800 rather than to the view.
        Glide.with(container.getContext())
                .load(new File(getArguments().getString("path")))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(480, 800) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        view.setImageBitmap(resource);
                        // Makes the attacher recompute its zoom and pan state for the new bitmap;
                        // without this it would keep the state it built for the empty view.
                        attacher.update();
                    }
                });
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The host must be an ImagePreviewActivity for this cast to succeed. The liveness
                // check skips toggleBars when the activity is gone.
                ImagePreviewActivity activity = (ImagePreviewActivity) getActivity();
                if (DialogUtils.isContextAlive(activity)) {
                    activity.toggleBars();
                }
            }
        });

        return rootView;
    }

}
