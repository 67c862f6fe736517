/*
 * Inflates a fixed poster layout, fills it from a PosterConfig and renders it off-screen into a
 * bitmap. inflateViews must run first, because it stores the context and looks up every child view
 * that setPosterImage, bindData and the render methods use. The static preparePosterConfig only
 * fills derived fields of the config before binding. getRoundedPosterBitmap measures, lays out and
 * draws the detached view, then rounds the corners of the result.
 */
package com.sankuai.android.share.common.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.common.utils.ImageUtils;

/**
 * 海报View
 */
public class PosterView {
    private Context context;
    private View posterView;
    private TextView titleView;
    private ImageView posterImageView;
    private TextView descView;
    private RelativeLayout qrLayout;
    private ImageView qrCodeView;
    private TextView qrTextView;
    private ImageView qrLogoView;

    /**
     * 取出分享数据中的海报配置，并补全海报描述和海报图地址
     *
     * @param shareBean 分享参数
     * @return 海报配置，分享数据或其海报配置为空时返回null
     */
    public static PosterConfig preparePosterConfig(ShareBaseBean shareBean) {
        if (shareBean == null || shareBean.getPosterConfig() == null) {
            return null;
        }
        PosterConfig config = shareBean.getPosterConfig();
        String title = config.getPosterMainTitle();
        // The description falls back to the share title when no main title is set; for example, an
        // empty main title with share title "Lunch deal" gives the description "Lunch deal". The
        // image URL falls back to the share image URL in the same way.
        config.setPosterDesc(TextUtils.isEmpty(title) ? shareBean.getTitle() : title);
        config.setPosterImageUrl(TextUtils.isEmpty(config.getPosterImageString()) ?
                shareBean.getImageUrl() : config.getPosterImageString());
        return config;
    }

    public void inflateViews(@NonNull Context context) {
        this.context = context;
        // Inflated with no parent, so the view is never attached to a window and is only drawn
        // through renderToBitmap.
        posterView = LayoutInflater.from(context).inflate(com.sankuai.android.share.R.layout.share_poster_template, null);
        titleView = (TextView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_title);
        posterImageView = (ImageView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_image);
        descView = (TextView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_desc);
        qrLayout = (RelativeLayout) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_qr_layout);
        qrCodeView = (ImageView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_qr_code);
        qrTextView = (TextView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_qr_text);
        qrLogoView = (ImageView) posterView.findViewById(com.sankuai.android.share.R.id.share_poster_qr_logo);
    }

    public void setPosterImage(@Nullable Bitmap bitmap) {
        if (posterImageView == null || bitmap == null) return;
        // 将海报图尺寸调整为正方形
        int size = com.dianping.util.ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = posterImageView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        posterImageView.setLayoutParams(layoutParams);
        posterImageView.setImageBitmap(bitmap);
    }

    public void bindData(@NonNull PosterConfig config, boolean shortUrlFail, String lch) {
        if (config == null) return;
        // 标题
        String title = config.getPosterTitle();
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // 海报副标题
        String desc = config.getPosterDesc();
        if (descView != null) {
            // The description is hidden when the hide flag is set or the text is empty; otherwise
            // it keeps the layout's visibility and gets the text.
            if (config.isHidePosterMainTitle() || TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(desc);
            }
        }
        // 二维码
        if(!shortUrlFail) {
            if(qrLayout != null) {
                qrLayout.setVisibility(View.GONE);
            }
            return;
        }
        String qrCodeUrl = config.getQrCodeJumpUrl();
        Bitmap qrCodeBitmap = null;
        if(!TextUtils.isEmpty(qrCodeUrl)) {
            // Encodes the jump URL as a 400 x 400 px QR bitmap; with no jump URL, a fixed address
            // carrying lch is encoded instead.
            qrCodeBitmap = com.meituan.android.base.util.QrCodeUtils.createQrCodeBitmap(qrCodeUrl,
                    com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        } else {
            qrCodeBitmap = com.meituan.android.base.util.QrCodeUtils.createQrCodeBitmap("https://i.share.example/c/?lch=" + lch,
                    com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        }
        if (qrCodeView != null && qrCodeBitmap != null) {
            qrCodeView.setImageBitmap(qrCodeBitmap);
        }
        String qrDesc = config.getQrCodeDesc();
        if (qrTextView != null && !TextUtils.isEmpty(qrDesc)) {
            qrTextView.setText(qrDesc);
        }
        Bitmap logoBitmap = config.getLogoBitmap();
        if (logoBitmap != null) {
            if(qrLogoView != null) {
                qrLogoView.setImageBitmap(logoBitmap);
            }
        } else if (!TextUtils.equals(context.getPackageName(), "com.sankuai.meituan")) {
            if(qrLogoView != null) {
                qrLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public Bitmap getRoundedPosterBitmap() {
        // Guards against use before inflateViews by returning null instead of failing in
        // renderToBitmap.
        if (posterView == null || context == null) return null;
        Bitmap originPoster = renderToBitmap();
        // The corner radius is 12 dp converted to pixels.
        return ImageUtils.getRoundCornerBitmap(originPoster, ImageSaver.dpToPx(context, 12.0F), 0);
    }

    /**
     * Needs inflateViews to have run first, since there is no null check here.
     */
    public Bitmap renderToBitmap() {
        posterView.setDrawingCacheEnabled(true);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is forced to the screen width and height is left UNSPECIFIED, so the view takes
        // the height its content needs; layout then places it at the origin with that measured
        // size, which getWidth and getHeight read below.
        posterView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        posterView.layout(0, 0, posterView.getMeasuredWidth(), posterView.getMeasuredHeight());

        posterView.buildDrawingCache();
        // ARGB_4444 uses 2 bytes per pixel; for example, a 1080 x 1800 px poster takes 3,888,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(posterView.getWidth(),
                posterView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        posterView.draw(canvas);
        return bitmap;
    }
}
