/*
 * Frame layout for the incoming-call panel, holding a reject icon and an accept icon inflated from
 * a layout file. Callers can swap either icon's image and attach one click listener to both.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.customerservice.kit.R;

public class CallStartView extends FrameLayout{

    // 取消
    private ImageView rejectIcon;

    // 接受
    private ImageView acceptIcon;

    public CallStartView(Context context) {
        super(context);
        initView();
    }

    public CallStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here; the layout must hold ImageViews with ids icon_reject and
     * icon_accept, or the setters below throw NullPointerException.
     */
    private void initView(){
        inflate(getContext(), R.layout.cs_voip_view_operation_panel_call, this);

        rejectIcon = (ImageView) findViewById(R.id.icon_reject);
        acceptIcon = (ImageView) findViewById(R.id.icon_accept);
    }

    public void setRejectImgRes(int resId){
        rejectIcon.setImageResource(resId);
    }

    public void setAcceptImgRes(int resId){
        acceptIcon.setImageResource(resId);
    }

    /**
     * One listener serves both icons, so it has to tell them apart by the clicked view; a null
     * listener is ignored and any earlier one stays attached.
     */
    public void setClickListener(View.OnClickListener onClickListener){
        if(null == onClickListener){
            return;
        }
        rejectIcon.setOnClickListener(onClickListener);
        acceptIcon.setOnClickListener(onClickListener);
    }
}
