package com.meituan.banma.im_bz.chat.order.ui.titlebar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.banma.im_bz.R;

/**
 * 右上角更多响应的popup
 */
public class RightBtnMorePopup extends LinearLayout {

    private LinearLayout moreBtnList;

    public RightBtnMorePopup(Context context) {
        super(context);
        initViews();
    }

    public RightBtnMorePopup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RightBtnMorePopup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * All three constructors route here, and onFinishInflate routes here again once the XML
     * children have been added, so moreBtnList is found when the view is inflated from XML.
     */
    private void initViews() {
        moreBtnList = (LinearLayout) findViewById(R.id.imbz_title_bar_more_btn_list);
    }
}
