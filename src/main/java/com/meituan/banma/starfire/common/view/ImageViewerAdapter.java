/*
 * Supplies a pager with one page per entry in a list of image URLs. Each page inflates an item
 * layout and loads its URL into the page's ImageView through Universal Image Loader. The page view
 * itself is returned as the page key. That is why isViewFromObject compares by identity and
 * destroyItem can cast the key straight back to a View. Tapping an image closes the hosting
 * Activity.
 */
package com.meituan.banma.starfire.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.banma.starfire.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageViewerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;

    public ImageViewerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    private void loadImage(String url, ImageView imageView) {
        // The same default drawable shows while loading and on failure. Images are cached on disk,
        // and resetViewBeforeLoading is turned off.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheOnDisk(true).showImageOnLoading(R.drawable.fetch_image_default_large).showImageOnFail(R.drawable.fetch_image_default_large).build();
        try {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list is read live. After changing it, call notifyDataSetChanged so the pager picks
        // up the new count.
        return this.imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = View.inflate(this.context, R.layout.view_image_viewer_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only finishes a context that is an Activity and not already finishing.
                // With any other context, or a repeated tap during finishing, it does nothing.
                if (ImageViewerAdapter.this.context != null && (ImageViewerAdapter.this.context instanceof Activity) && !((Activity) ImageViewerAdapter.this.context).isFinishing()) {
                    ((Activity) ImageViewerAdapter.this.context).finish();
                }
            }
        });
        // Position indexes imageUrls directly, so it must lie in 0 to getCount() - 1.
        loadImage(this.imageUrls.get(position), imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
