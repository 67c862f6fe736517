/*
 * Extends ShareDialog to add a rendered poster image to the share_root layout. onCreateView reads
 * the poster config, the QR-code flag and the share id from the arguments before the parent builds
 * the view. onViewCreated then renders the poster from those fields. Rendering hides the loading
 * view, builds a PosterView from the logo and the config, keeps the rounded bitmap for
 * getPosterBitmap, and adds it as an ImageView. On dismissal it sets fromPoster before the
 * parent's handling runs, and it logs a click event only when the user closed the dialog.
 */
package com.sankuai.android.share.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.common.poster.ImageSaver;
import com.sankuai.android.share.common.poster.PosterView;
import com.sankuai.android.share.helper.StatisticsHelper;

public class PosterDialog extends ShareDialog {

    private PosterConfig posterConfig;
    private boolean addQrCode;
    private String transformShareId;

    private Bitmap posterBitmap;
    private Bitmap logo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments the fields keep their defaults: false, null and null.
        Bundle args = getArguments();
        if (args != null) {
            addQrCode = args.getBoolean("addQRCode", false);
            posterConfig = args.getParcelable("posterConfig");
            transformShareId = args.getString("transformShareId");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderPoster(posterConfig, addQrCode);

        if (Statistics.isInitialized()) {
            StatisticsHelper.viewEvent("b_group_fgkv9fk9_mv", null).setCid("c_sxr976a").send();
        }
    }

    /**
     * Must be called before renderPoster, because the logo is read only while rendering.
     */
    public void setLogo(@Nullable Bitmap logo) {
        this.logo = logo;
    }

    public Bitmap getPosterBitmap() {
        return posterBitmap;
    }

    /**
     * Each call builds a new PosterView, replaces posterBitmap and adds another ImageView, so
     * calling it twice stacks two images.
     */
    public void renderPoster(@NonNull PosterConfig config, boolean addQrCode) {
        hideLoadingView();

        final PosterView posterView = new PosterView();
        posterView.inflateViews(getContext());
        posterView.setPosterImage(logo);
        posterView.bindData(config, addQrCode, transformShareId);

        // The bitmap is stored before the null checks, so getPosterBitmap returns it even when
        // contentView is null.
        posterBitmap = posterView.getRoundedPosterBitmap();

        if (posterBitmap == null || contentView == null) {
            return;
        }

        // The margins are converted from dp, so the poster keeps the same place and inset across
        // screen densities.
        final FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        imgLp.bottomMargin = ImageSaver.dpToPx(getContext(), 187f);
        imgLp.leftMargin = ImageSaver.dpToPx(getContext(), 31f);
        imgLp.rightMargin = ImageSaver.dpToPx(getContext(), 31f);

        final ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(posterBitmap);
        // A clickable image takes the taps on the poster, so they do not reach the views behind
        // it.
        imageView.setClickable(true);
        ((FrameLayout) contentView.findViewById(R.id.share_root)).addView(imageView, imgLp);
    }

    private void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismissed() {
        // Set before super.onDismissed so that the parent's dismissal handling already sees the
        // flag.
        fromPoster = true;
        super.onDismissed();
        if ((userDismissed) && Statistics.isInitialized()) {
            StatisticsHelper.clickEvent("b_group_w0hlxc3w_mc", null).setCid("c_sxr976a").send();
        }
    }
}
