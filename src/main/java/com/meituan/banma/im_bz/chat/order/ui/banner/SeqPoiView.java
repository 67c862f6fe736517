/*
 * A text view that renders displayInfo.content of a ChatOrderDisplayModuleBean into itself through
 * ContentExtender and hides itself when there is nothing to show.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meituan.banma.im_bz.chat.order.ui.xinglian.DataBindable;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.ChatOrderDisplayModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.content.ContentExtender;

public class SeqPoiView extends AppCompatTextView implements DataBindable<ChatOrderDisplayModuleBean> {

    public SeqPoiView(Context context) {
        super(context);
    }

    public SeqPoiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeqPoiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public Class getTClass() {
        return ChatOrderDisplayModuleBean.class;
    }

    @Override
    public void setData(ChatOrderDisplayModuleBean chatOrderDisplayModuleBean) {
        // A null bean or null display info hides the view. A null content returns without touching
        // visibility, so the view keeps whatever state the previous bind left.
        if (chatOrderDisplayModuleBean == null || chatOrderDisplayModuleBean.displayInfo == null) {
            setVisibility(GONE);
            return;
        }

        if (chatOrderDisplayModuleBean.displayInfo.content == null) {
            return;
        }

        setVisibility(VISIBLE);

        ContentExtender adapter = new ContentExtender(this);
        adapter.applyContent(chatOrderDisplayModuleBean.displayInfo.content);

        // Rendering can leave no text, for example from an empty normalText, in which case the
        // view is hidden again after being made visible above.
        if (getText() == null || getText().toString().isEmpty()) {
            setVisibility(GONE);
        }
    }

    public String getTemplateId() {
        return "imM-0002";
    }
}
