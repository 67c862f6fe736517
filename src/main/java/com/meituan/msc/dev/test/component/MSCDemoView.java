/*
 * Demo native view for the MSI component named mscSinkModeDemoView. It inflates a demo layout into
 * itself and attaches click listeners to the text, the button and four scroll items, each logging
 * through MSCLogger and FormatLogger. It logs attach and detach events, up to nine levels of its
 * ancestor chain, and every touch dispatch, which shows where the host placed it and how touches
 * reach it. The constructor, used by MSCDemoViewApi.createCoverView, inflates the layout, and
 * initComponentView inflates it again with the ApiContext's context.
 */
package com.meituan.msc.dev.test.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.component.IMsiComponent;

@MsiComponent(name = "mscSinkModeDemoView", property = MSCDemoParam.class)
public class MSCDemoView extends FrameLayout implements IMsiComponent<MSCDemoParam> {

    /**
     * Because inflate is called with attachToRoot true, it returns the parent passed in, so this
     * field always refers to this FrameLayout.
     */
    private View rootView;

    public MSCDemoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public View initComponentView(String viewId, String pageId, MSCDemoParam mscDemoParam, ApiContext apiContext) {
        // Logs at error level with an empty tag.
        Log.e("", "initView[viewId:" + viewId + ",pageId:" + pageId + "]");
        initView(apiContext.getContext());
        // Returns this view itself, since rootView is the inflation parent.
        return rootView;
    }

    @Override
    public boolean updateComponentView(String viewId, String pageId, MSCDemoParam mscDemoParam) {
        // Always reports the update as handled without reading mscDemoParam.
        Log.e("", "updateComponentView[viewId:" + viewId + ",pageId:" + pageId + "]");
        return true;
    }

    /**
     * The layout is added as children of this view. The listeners below are set on whichever
     * matching ids findViewById locates first.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_demo_view, this, true);
        TextView textView = rootView.findViewById(ResourceIds.Id.txt_demo);
        Button button = rootView.findViewById(ResourceIds.Id.btn_demo);

        textView.setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击文本");
            FormatLogger.log("点击测试文本");
        });
        button.setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击按钮");
            // Unlike the text listener, this and the scroll listeners pass an empty message to
            // FormatLogger.
            FormatLogger.log("");
        });

        rootView.findViewById(ResourceIds.Id.txt_scroll_1).setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击滑动View1");
            FormatLogger.log("");
        });

        rootView.findViewById(ResourceIds.Id.txt_scroll_2).setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击滑动View2");
            FormatLogger.log("");
        });

        rootView.findViewById(ResourceIds.Id.txt_scroll_3).setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击滑动View3");
            FormatLogger.log("");
        });

        rootView.findViewById(ResourceIds.Id.txt_scroll_4).setOnClickListener(view -> {
            MSCLogger.d("MSCDemoView", "setOnClickListener 点击滑动View4");
            FormatLogger.log("");
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("MSCDemoView", this + " onAttachedToWindow parent:" + getParent());
        // Each following line climbs one more parent level, up to nine, to show the host hierarchy
        // that wraps this view.
        Log.e("MSCDemoView", "onAttachedToWindow parent2:" + getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent3:" + getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent4:" + getParent().getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent5:" + getParent().getParent().getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent6:" + getParent().getParent().getParent().getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent7:" + getParent().getParent().getParent().getParent().getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent8:" + getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent());
        Log.e("MSCDemoView", "onAttachedToWindow parent9:" + getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logged after super runs, so it shows the parent value at the time of detach.
        Log.e("MSCDemoView", this + " onDetachedFromWindow parent:" + getParent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logs each touch and then keeps the default FrameLayout dispatch and its result.
        Log.e("MSCDemoView", "dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }
}
