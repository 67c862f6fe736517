/*
 * Decides whether an ImageView shows a loaded image rather than a placeholder, and whether remote
 * config wants an image left out of grid checks. match picks between a newer rule chain (isMatch)
 * and an older one (isMatchOld) based on the page's settings. Both chains reject big non-bitmap
 * drawables as placeholders, using size limits derived from the shared GridsChecker's current
 * size. The newer chain also recognises drawables from several image libraries and compares the
 * drawable with the view's src resource. It also samples bitmap pixels for a single colour,
 * caching each verdict in weak maps until clear is called.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.e.b_2;
import com.bumptech.glide.e.c_2;
import com.dianping.imagemanager.DPImageView;
import com.dianping.imagemanager.image.drawable.FadeDrawable;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.natives.ViewInfoManager;
import com.meituan.android.common.weaver.impl.utils.DisplayUtil;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.Constants;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;
import com.squareup.picasso.PicassoBitmapDrawable;
import com.squareup.picasso.PicassoDrawable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图像匹配器
 */
public class ImageViewMatcher extends AbstractViewMatcher {

    /**
     * Used both as the divisor for the big-image limits (a third of the root size) and as the most
     * sample points per axis in isPureBitmap.
     */
    private static final int MAX_IMG_SIZE = 3;
    private final Context context;

    // mtpicasso设置在view上的target tag id
    private int viewTagId;
    /**
     * Set lazily, on the first match call that reaches them, to a third of the checker's current
     * width and height. For example, a 1080x2340 root gives 360x780.
     */
    private int maxImageWidth;
    private int maxImageHeight;
    private int dp50;
    /**
     * Verdict caches keyed by Bitmap. WeakHashMap lets an entry go once its bitmap is no longer
     * referenced elsewhere, and clear empties both maps.
     */
    private Map<Bitmap, Void> pureBitmaps = new WeakHashMap<>();
    private Map<Bitmap, Void> nonPureBitmaps = new WeakHashMap<>();
    private final GridsChecker checker;

    /**
     * Stays empty unless the context is an Activity; it keys the src-resource lookup in
     * isPlaceHolderBySrc.
     */
    private String activityId = "";

    public ImageViewMatcher(@NonNull Context context, @NonNull GridsChecker checker) {
        this.checker = checker;
        this.context = context;
        if(context instanceof Activity){
            activityId = FFPUtil.idOfObj(context);
        }
        dp50 = DisplayUtil.dp2Px(context, 50.0F);
        // getIdentifier returns 0 when no such id resource exists, and a 0 here turns off the tag
        // check in isMatch.
        viewTagId = context.getResources().getIdentifier("mtpicasso_view_target", "id", context.getPackageName());
        Logger.getLogger().d("viewTagId:", viewTagId);
    }

    @Override
    public boolean match(View view, PagePathHelper pagePathHelper) {
        boolean match = false;
        // 如果不等于图片类型
        if (!(view instanceof ImageView)) {
            return match;
        }
        ImageView curImageView = (ImageView) view;
        Drawable curDrawable = curImageView.getDrawable();
        if (null == curDrawable) {
            return match;
        }

        // Zero means the limits are not yet computed. If the root height is under 3 px, the
        // division stays 0 and is redone on every call.
        if (maxImageHeight == 0) {
            maxImageWidth = checker.getCurrentWidth() / MAX_IMG_SIZE;
            maxImageHeight = checker.getCurrentHeight() / MAX_IMG_SIZE;
        }
        // The newer chain runs only when a PagePathHelper is given and both correctFfp and
        // detectImage return 1. Otherwise the older, size-based rule is used.
        if (pagePathHelper != null && 1 == pagePathHelper.correctFfp() && 1 == pagePathHelper.detectImage()) {
            match = isMatch(curDrawable, curImageView);
        } else {
            match = isMatchOld(curDrawable, curImageView);
        }

        Logger.getLogger().d("ImageView:", view, ", Drawable:", curDrawable,
                                ", Drawable Bounds:", curDrawable.getBounds(),
                                ", Drawable IntrinsicWidth:", curDrawable.getIntrinsicWidth(),
                                ", Drawable IntrinsicHeight:", curDrawable.getIntrinsicHeight(),
                                ", match:", match);
        return match;
    }

    public boolean shouldIgnoreImage(@NonNull GridsChecker grids, PagePathHelper pagePathHelper, @NonNull View view, @NonNull Rect view2RootPos) {
        // Converts the hit rect to root coordinates the same way viewFillGrids does.
        Rect rect = GridsChecker.newRect();
        view.getHitRect(rect);
        //得到view在屏幕中的位置
        rect.set(view2RootPos.left + rect.left, view2RootPos.top + rect.top, view2RootPos.left + rect.right, view2RootPos.top + rect.bottom);

        // Unlike rectFillGrids, every grid the rect falls in sets its bit, whether or not that
        // grid is already claimed. For example, a rect inside grids 1 and 3 gives binary 1010,
        // which is 10.
        int gridId = 0;
        for (int i = 0; i < grids.mGrids.length; i++) {
            GridsChecker.Grid g = grids.mGrids[i];
            //如果是该区间的话
            if (g.isViewInGrid(rect)) {
                gridId |= 1 << i;
            }
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int rootWidth = grids.getCurrentWidth();
        int rootHeight = grids.getCurrentHeight();
        // If any size is not positive, no ratio is formed and the image is not ignored. Otherwise
        // RemoteConfig decides from the grid mask and the view's share of the root width and
        // height.
        if (viewWidth > 0 && viewHeight > 0 && rootWidth > 0 && rootHeight > 0) {
            float widthRatio = (float) viewWidth * 1.0f / (float) rootWidth;
            float heightRatio = (float) viewHeight * 1.0f / (float) rootHeight;
            if(RemoteConfig.sConfig.ignoreImage(pagePathHelper, gridId, widthRatio, heightRatio)){
                Logger.getLogger().d("ignoreImage ", view, " Grids:", gridId, " widthRatio: ", widthRatio, " heightRatio:", heightRatio);
                return true;
            }
        }else {
            return false;
        }
        return false;
    }

    private boolean isMatch(Drawable curDrawable, ImageView curImageView) {
        Logger.getLogger().d("isMatch");
        // Rules run in order and the first decisive one wins, so moving a check changes which
        // views count.
        if (!FFPUtil.eyeable(curImageView)) {
            return false;
        }
        // 占位View
        if ("ffp_placeholder_view".equals(curImageView.getTag(Constants.PLACEHOLDER_VIEW_KEY))) {
            return false;
        }
       if("_invalidView".equals(curImageView.getTag())){
            return false;
       }

        // 排除掉等于占位图的id，判断为占位图
        if (isPlaceHolderBySrc(curImageView, curDrawable)) {
            return false;
        }

        // Each library check sits in its own try block. Any error it throws, such as
        // NoClassDefFoundError when a class cannot be loaded, is logged and the later checks still
        // run.
        try {
            // A Lottie view showing a LottieDrawable counts as loaded at once.
            if (curImageView instanceof LottieAnimationView) {
                if(curDrawable instanceof LottieDrawable){
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.getLogger().d(t.getClass().getSimpleName(), " ", t.getMessage());
        }
        try {
            // A DPImageView still showing a FadeDrawable is treated as not yet loaded.
            if (curImageView instanceof DPImageView) {
                if(curDrawable instanceof FadeDrawable){
                    return false;
                }
            }
        } catch (Throwable t) {
            Logger.getLogger().d(t.getClass().getSimpleName(), " ", t.getMessage());
        }

        try {
            if (viewTagId != 0) {
                Object tag = curImageView.getTag(viewTagId);
                Logger.getLogger().d("tag:", tag);
                if(tag instanceof b_2){
                    // 暂不处理
                }
                // When the view carries a c_2 under the resolved tag id, the result of its f()
                // alone decides the match, and the drawable checks below are skipped.
                if (tag instanceof c_2) {
                    c_2 loadTag = (c_2) tag;
                    boolean complete = loadTag.f();
                    Logger.getLogger().d("complete:", complete);
                    return complete;
                }
            }
            //判断纯色
            if (curDrawable instanceof PicassoBitmapDrawable && isPureBitmap(((PicassoBitmapDrawable) curDrawable).b())) {
                return false;
            }
            //mtp
            if (curDrawable instanceof PicassoDrawable) {
                return true;
            }
        } catch (Throwable t) {
            Logger.getLogger().d(t.getClass().getSimpleName(), " ", t.getMessage());
        }
        // 排除掉纯色的图片，判断为占位图
        if (curDrawable instanceof BitmapDrawable && isPureBitmap(((BitmapDrawable) curDrawable).getBitmap())) {
            return false;
        }

        // 非Bitmap的大图判断为占位图
        return !isOtherPlaceholder(curImageView, curDrawable);
    }

    /**
     * 通过名称是否占位图
     */
    private boolean isPlaceHolderByName(@NonNull ImageView curImageView) {
        int viewId = curImageView.getId();
        Logger.getLogger().d("isPlaceHolderByName view id:", viewId);
        // -1 (View.NO_ID) if no resource identifier is associated.
        if (-1 == viewId) {
            return false;
        }
        Resources resources = curImageView.getResources();
        Logger.getLogger().d("isPlaceHolderByName resources:", resources);
        if (null == resources) {
            return false;
        }
        try{
            String typeName = resources.getResourceTypeName(viewId);
            String entryName = resources.getResourceEntryName(viewId);
            Logger.getLogger().d("typeName:", typeName, ", entryName:", entryName);

        } catch (Throwable throwable) {
            Logger.getLogger().d("catch throwable from get resource type and name");
        }
        return false;
    }

    /**
     * 是否占位图
     */
    private boolean isPlaceHolderBySrc(@NonNull ImageView curImageView, @NonNull Drawable curDrawable) {
        // Applies only when the remote feature is on and the view fills more than 80% of the root
        // in both directions.
        if (!RemoteConfig.sConfig.featureFullScreenSrcImage()) {
            return false;
        }
        if (!fullScreenImage(curImageView)) {
            return false;
        }
        int viewId = curImageView.getId();
        Drawable.ConstantState constantState = curDrawable.getConstantState();

        Logger.getLogger().d("isPlaceHolderBySrc id:", viewId, ", drawable:", curDrawable, ", state:", constantState);
        // -1 (View.NO_ID) if no resource identifier is associated.
        if (-1 == viewId) {
            return false;
        }

        // The map for this activity links view ids to drawable resource ids, and a view with no
        // entry is never a src placeholder.
        Map<Integer, Integer> imageViews = ViewInfoManager.getInstance().getImageInfo(activityId);
        Logger.getLogger().d("imageInfo:", imageViews);
        if (null == imageViews || imageViews.size() == 0) {
            return false;
        }
        if(imageViews.containsKey(viewId)){
            int srcValue = imageViews.get(viewId);
            Logger.getLogger().d("srcValue:", srcValue);
            try {
                // Context.getDrawable(int) needs API 21 and throws for an unknown resource, and
                // either failure yields false. Drawables loaded from the same resource normally
                // share a ConstantState, so reference equality means the view still shows its src
                // image.
                Drawable scrDrawable = curImageView.getContext().getDrawable(srcValue);
                Drawable.ConstantState scrState = scrDrawable.getConstantState();
                Logger.getLogger().d("srcDrawable:", scrDrawable, ", srcState:", scrState);
                if (constantState == scrState) {
                    return true;
                }
            } catch (Throwable throwable) {
                Logger.getLogger().d("catch throwable from getDrawable ",throwable.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 检查在imageview全屏幕占比，宽和高均大于0.8为全屏
     *
     * @param curImageView
     * @return 是否全屏
     */
    private boolean fullScreenImage(@NonNull ImageView curImageView) {
        int imageViewWidth = curImageView.getMeasuredWidth();
        int imageViewHeight = curImageView.getMeasuredHeight();
        int rootViewWidth = checker.getCurrentWidth();
        int rootViewHeight = checker.getCurrentHeight();
        Logger.getLogger().d("imageViewWidth:", imageViewWidth, ", imageViewHeight:", imageViewHeight);
        Logger.getLogger().d("rootViewWidth:", rootViewWidth, ", rootViewHeight:", rootViewHeight);
        // 宽和高均大于0.8为全屏
        if(imageViewWidth > 0 && imageViewHeight > 0 && rootViewWidth > 0 && rootViewHeight > 0){
            float widthRatio = (float)imageViewWidth * 1.0f / (float)rootViewWidth;
            float heightRatio = (float)imageViewHeight * 1.0f / (float)rootViewHeight;
            Logger.getLogger().d("widthRatio:", widthRatio, ", heightRatio:", heightRatio);
            return widthRatio > 0.8 && heightRatio > 0.8;
        }
        return false;
    }

    /**
     * 判断是否纯色图片
     */
    private boolean isPureBitmap(Bitmap bitmap) {
        try {
            Logger.getLogger().d("isPureBitmap:", bitmap);
            // Null, empty or failing bitmaps are never called pure, and only bitmaps with a
            // positive size are sampled and cached.
            if (null == bitmap) {
                return false;
            }
            if (pureBitmaps.containsKey(bitmap)) {
                Logger.getLogger().d("in pure bitmap cache, pureBitmaps:", pureBitmaps);
                return true;
            }
            if (nonPureBitmaps.containsKey(bitmap)) {
                Logger.getLogger().d("in non pure bitmap cache, nonPureBitmaps:", nonPureBitmaps);
                return false;
            }
            int bitmapImgWidth = bitmap.getWidth();
            int bitmapImgHeight = bitmap.getHeight();
            if (bitmapImgWidth <= 0 || bitmapImgHeight <= 0) {
                return false;
            }

            // 第一个像素，计算必定会遍历像素点（0,0）
            int firstPixel = bitmap.getPixel(0, 0);
            // Samples per axis are 3 when the side is at least 3 px, 2 when it is 2 px, and 1 when
            // it is 1 px.
            int xSize = (bitmapImgWidth >= MAX_IMG_SIZE) ? MAX_IMG_SIZE
                : (bitmapImgWidth == MAX_IMG_SIZE - 1) ? MAX_IMG_SIZE - 1 : 1;
            int ySize = (bitmapImgHeight >= MAX_IMG_SIZE) ? MAX_IMG_SIZE
                : (bitmapImgHeight == MAX_IMG_SIZE - 1) ? MAX_IMG_SIZE - 1 : 1;

            // 每个方向最多取首、中、尾3个点，共最多9个点，第一个点（0,0）
            for (int xIndex = 0; xIndex < xSize; xIndex++) {
                for (int yIndex = 0; yIndex < ySize; yIndex++) {
                    // With 3 samples the positions are 0, (n-1)/2 and n-1, and with 2 samples they
                    // are 0 and n-1. For example, a 10x2 bitmap samples x at 0, 4 and 9 against y
                    // at 0 and 1, six pixels in all.
                    int xPos = 0;
                    if (xSize == MAX_IMG_SIZE) {
                        if (xIndex == MAX_IMG_SIZE - 2) {
                            xPos = (bitmapImgWidth - 1) / 2;
                        }
                        if (xIndex == MAX_IMG_SIZE - 1) {
                            xPos = bitmapImgWidth - 1;
                        }
                    }
                    if (xSize == MAX_IMG_SIZE - 1 && xIndex == MAX_IMG_SIZE - 2) {
                        xPos = bitmapImgWidth - 1;
                    }
                    int yPos = 0;
                    if (ySize == MAX_IMG_SIZE) {
                        if (yIndex == MAX_IMG_SIZE - 2) {
                            yPos = (bitmapImgHeight - 1) / 2;
                        }
                        if (yIndex == MAX_IMG_SIZE - 1) {
                            yPos = bitmapImgHeight - 1;
                        }
                    }
                    if (ySize == MAX_IMG_SIZE - 1 && yIndex == MAX_IMG_SIZE - 2) {
                        yPos = bitmapImgHeight - 1;
                    }

                    // Any sample that differs from pixel (0,0) marks the bitmap non-pure. The
                    // verdict is cached, so later calls skip sampling.
                    if (firstPixel != bitmap.getPixel(xPos, yPos)) {
                        Logger.getLogger().d("not pure bitmap x:", xPos, ", y:", yPos);
                        nonPureBitmaps.put(bitmap, null);
                        Logger.getLogger().d("add non pure bitmap, nonPureBitmaps:", nonPureBitmaps);
                        return false;
                    }
                }
            }

            pureBitmaps.put(bitmap, null);
            Logger.getLogger().d("add pure bitmap, pureBitmaps:", pureBitmaps);
            return true;
        } catch (Throwable throwable) {
            Logger.getLogger().d("isPureBitmap:", throwable.getClass().getSimpleName(), " ", throwable.getMessage());
            return false;
        }
    }

    /**
     * 是否其它占位, 除了Bitmap占位，其余都判断为大图占位
     */
    private boolean isOtherPlaceholder(@NonNull ImageView curImageView, @NonNull Drawable curDrawable) {
        // Any BitmapDrawable passes; other drawables are placeholders only in a big view.
        if (!(curDrawable instanceof BitmapDrawable) && isBigImage(curImageView)) {
            return true;
        }
        return false;
    }

    private boolean isMatchOld(Drawable curDrawable, ImageView curImageView) {
        Logger.getLogger().d("isMatchOld");
        // Under the older rule, a big view whose drawable is neither a BitmapDrawable nor a
        // PicassoDrawable is a placeholder. Otherwise the view matches when FFPUtil.eyeable
        // accepts it.
        if (isPlaceholderOld(curDrawable, curImageView)) {
            return false;
        }
        if (FFPUtil.eyeable(curImageView)) {
            return true;
        }
        return false;
    }

    /**
     * 初步判断是否为占位图
     */
    private boolean isPlaceholderOld(Drawable curDrawable, ImageView curImageView) {
        return isPlaceholderDrawableOld(curDrawable) && isBigImage(curImageView);
    }

    /**
     * 通过drawable类型来判断图片是否为占位图
     */
    private boolean isPlaceholderDrawableOld(Drawable curDrawable) {
        // An error from the type checks is treated as a placeholder drawable.
        try {
            if (curDrawable instanceof BitmapDrawable) {
                return false;
            }
            if (curDrawable instanceof PicassoDrawable) {
                return false;
            }
            return true;
        } catch (Throwable throwable) {
            Logger.getLogger().d(throwable.getClass().getSimpleName(), " ", throwable.getMessage());
            return true;
        }
    }

    /**
     * 计算条件图片是否为大图
     */
    private boolean isBigImage(@NonNull ImageView curImageView) {
        // A view is big when it is wider than the width limit and taller than dp50, or taller than
        // the height limit and wider than dp50. For example, with 360x780 limits and dp50 at 150
        // px, a 300x900 view is big through the height clause.
        return (curImageView.getMeasuredWidth() > maxImageWidth && curImageView.getMeasuredHeight() > dp50) ||
                (curImageView.getMeasuredHeight() > maxImageHeight && curImageView.getMeasuredWidth() > dp50);
    }

    @Override
    public void clear() {
        // Drops the cached pure and non-pure verdicts, so later checks sample the pixels again.
        pureBitmaps.clear();
        nonPureBitmaps.clear();
    }

    @Override
    public String getViewType() {
        return VIEW_TYPE_IMAGE;
    }
}
