/*
 * An ImageView that shows a 50 dp square preview of the latest local media found by
 * LocalMediaLoader, decoding a rotated, downscaled bitmap for JPEG paths and a video thumbnail for
 * any other path. The decoded bitmap is kept in a field so release can recycle it; release also
 * nulls the context, which the size calculations pass to ScreenUtils.dp2px.
 */
package com.afollestad.materialcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.afollestad.materialcamera.R;
import com.afollestad.materialcamera.util.ImageUtil;
import com.meituan.banma.starfire.library.mediaselector.loader.LocalMediaLoader;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

import java.io.File;

/**
 * 预览图控件
 */
@SuppressLint("AppCompatCustomView")
public class PreviewImageView extends ImageView {

    // 变量
    private Context context;
    private Bitmap bitmap;

    /**
     * 构造方法
     */
    public PreviewImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造方法
     */
    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造方法
     */
    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 显示最新预览图
     */
    public void showLatestPreview() {
        File file = new LocalMediaLoader(context).findLatestMedia();
        if (file != null) {
            String path = Uri.fromFile(file).toString();
            // Only a path ending exactly in lowercase ".jpg" counts as a still image, so ".jpeg",
            // ".png" or ".JPG" take the video thumbnail route. When no media is found, the
            // pic_empty drawable is shown instead.
            if (path.endsWith(".jpg")) {
                setPreview(path);
            } else {
                setPreviewThumbnail(path);
            }
        } else {
            setImageDrawable(getResources().getDrawable(R.drawable.pic_empty));
        }

    }

    /**
     * 释放内存
     */
    public void release(){
        // 释放
        context = null;
        // 释放
        if(bitmap != null && !bitmap.isRecycled()){
            // The isRecycled check prevents recycling twice; the field is nulled only when recycle
            // succeeds, and any Throwable is printed and swallowed.
            try{
                bitmap.recycle();
                bitmap = null;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示预览图
     */
    public void setPreview(String path) {
        //设置预览区域的宽和高固定为50
        int width = ScreenUtils.dp2px(context, 50f);
        int height = ScreenUtils.dp2px(context, 50f);
        //读取压缩图片
        bitmap = ImageUtil.decodeRotated(Uri.parse(path).getPath(), width, height);
        // 获取尺寸
        getLayoutParams().width = width;
        // getLayoutParams is used without a null check, so the view must already have layout
        // params, which it gets from being inflated or added to a parent.
        getLayoutParams().height = height;
        // 显示在控件上
        setScaleType(ScaleType.CENTER_CROP);
        setImageBitmap(bitmap);
    }

    /**
     * 显示视频缩略图
     */
    public void setPreviewThumbnail(String path) {
        //设置预览区域的宽和高固定为50
        int width = ScreenUtils.dp2px(context, 50f);
        int height = ScreenUtils.dp2px(context, 50f);
        //读取视频缩略图
        bitmap = ImageUtil.getVideoThumbnail(Uri.parse(path).getPath(), width, height);
        // 获取尺寸
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        // 显示在控件上
        setScaleType(ScaleType.CENTER_CROP);
        // CENTER_CROP fills the fixed square from a thumbnail requested at that same size.
        setImageBitmap(bitmap);
    }

}
