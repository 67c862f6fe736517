package com.meituan.msc.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.jse.bridge.ReactContext;

/**
 * The root of a native view tree: the UI manager registers it under its root tag and puts the
 * page's top-level views into it. It remembers the last measure specs it got, which bound the
 * root's layout, and the name of the page component started in it.
 */
public class ReactRootView extends FrameLayout {

    private int rootViewTag = View.NO_ID;
    @Nullable
    private ReactContext reactContext;
    @Nullable
    private String jsModuleName;
    private int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    private int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    public ReactRootView(Context context) {
        super(context);
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    public void setRootViewTag(int rootViewTag) {
        this.rootViewTag = rootViewTag;
    }

    @Nullable
    public ReactContext getReactContext() {
        return reactContext;
    }

    public void setReactContext(@Nullable ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Starts the named page component in this root: the view operations issued for it go under
     * the root tag. The initial properties are the component's own; the root keeps none.
     */
    public void startReactApplication(String moduleName, @Nullable Bundle initialProperties) {
        this.jsModuleName = moduleName;
    }

    @Nullable
    public String getJSModuleName() {
        return jsModuleName;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * The children are placed by the UI manager's layout, not by this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
