package com.meituan.banma.library.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g.a.e;
import com.bumptech.glide.g.b.i;
import com.bumptech.glide.i_2;
import com.meituan.banma.library.R;

import java.io.File;

import uk.co.senab.photoview.d;

public class ImagePreviewFragment extends Fragment {

    /**
     * The path travels in the arguments bundle so it is still there when the fragment is
     * recreated.
     */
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
        final d attacher = new d(imageView);
        // getArguments() is filled only by newInstance; a fragment built any other way has no
        // "path" to load.
        i_2.b(container.getContext())
                .a(new File(getArguments().getString("path")))
                .g()
                .a(new i<Bitmap>(480, 800) {
                    @Override
                    public void a(Bitmap resource, e<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        attacher.k();
                    }
                });
        attacher.a(new d.f() {

            @Override
            public void a(View arg0, float arg1, float arg2) {
                // The host must be a PreviewActivity or the cast throws; getActivity() is null
                // once detached, and a finishing activity is left alone.
                PreviewActivity activity = (PreviewActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.toggleBars();
                }
            }
        });
        return view;
    }
}
