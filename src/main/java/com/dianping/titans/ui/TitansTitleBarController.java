package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dianping.titans.widget.BaseTitleBar;

/**
 * Titans自定义标题栏接口
 */
public interface TitansTitleBarController extends BaseTitleBar.TitleBarListener {

    /**
     * 设置返回按钮点击回调
     *
     * @param callback 自定义监听器回调
     */
    void setBackClickAction(Runnable callback);

    /**
     * 当前标题栏是否显示
     */
    boolean isTitleBarShown();

    /**
     * 设置标题图片
     */
    boolean setTitleImage(Bitmap bitmap);

    /**
     * 返回图片URL使用的加载方式
     */
    ImageTitleInterceptor getImageTitleInterceptor();


    /**
     * 设置标题栏titleview的点击回调
     *
     * @param listener 自定义的titleview onclick回调
     */
    void setOnTitleClickListener(View.OnClickListener listener);


    /**
     * Lets the host decide how a title image is fetched from a URL. The second overload also
     * receives the client's default bitmap alongside the URL.
     */
    interface ImageTitleInterceptor {
        /**
         * 加载自定义图片
         *
         * @param imageUrl 自定义图片URL
         * @return 加载好的Bitmap
         */
        Bitmap loadTitleImage(String imageUrl);

        /**
         * 加载自定义图片
         *
         * @param imageUrl          自定义图片URL
         * @param usedDefaultBitmap 客户端的默认图片
         * @return 加载好的Bitmap
         */
        Bitmap loadTitleImage(String imageUrl, Bitmap usedDefaultBitmap);
    }
}
