/*
 * Shows one local image file with zoom and tap handling. newInstance stores the file path in the
 * arguments, onCreateView decodes that file with Glide into an ImageView wrapped by a
 * PhotoViewAttacher, and a tap asks the hosting PreviewActivity to show or hide its bars.
 */
package com.meituan.banma.library.view;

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
import com.meituan.banma.library.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment {

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.preview_image);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        Glide.with(container.getContext())
                .load(new File(getArguments().getString("path")))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(480, 800) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        // The attacher was built before the bitmap arrived, so it must be updated
                        // to fit the newly set image.
                        attacher.update();
                    }
                });
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View arg0, float arg1, float arg2) {
                // The cast requires PreviewActivity as host; the null and finishing checks skip
                // taps that arrive while detached or closing.
                PreviewActivity activity = (PreviewActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.toggleBars();
                }
            }
        });
        return view;
    }
}
