/*
 * Renders an address-or-name row in an order banner. After inflation it looks up an indicator dot
 * view and a text view, and setData fills both from an AddressModuleBean. The bean's indicator
 * value picks the dot background, and its displayInfo.content is rendered into the text through
 * ContentExtender. The whole row is hidden when the bean, displayInfo or content is null.
 * onFinishInflate must run before setData, because setData uses both looked-up views directly.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.DataBindable;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.AddressModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.content.ContentExtender;

public class AddressOrNameView extends LinearLayout implements DataBindable<AddressModuleBean> {

    private View addressIndicator;
    private TextView addressContent;

    public AddressOrNameView(Context context) {
        super(context);
    }

    public AddressOrNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressOrNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        addressIndicator = findViewById(ImBzResources.Id.imbz_session_banner_waybill_address_indicator);
        addressContent = findViewById(ImBzResources.Id.imbz_session_banner_waybill_address_content);
    }

    /**
     * Reports the bean class that setData accepts.
     */
    @Override
    public Class getTClass() {
        return AddressModuleBean.class;
    }

    @Override
    public void setData(AddressModuleBean addressModuleBean) {
        if (addressModuleBean == null || addressModuleBean.displayInfo == null || addressModuleBean.displayInfo.content == null) {
            setVisibility(GONE);
            return;
        }

        // Indicator 1 selects the orange dot and 2 the green dot; any other value leaves the
        // indicator's current background unchanged.
        if (addressModuleBean.indicator == 1) {
            addressIndicator.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_orange_dot));
        } else if (addressModuleBean.indicator == 2) {
            addressIndicator.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_green_dot));
        }

        setVisibility(VISIBLE);

        ContentExtender adapter = new ContentExtender(addressContent);
        adapter.applyContent(addressModuleBean.displayInfo.content);
        // The row itself stays visible even when rendering yields no text; only the text child is
        // hidden. A later bind that produces text shows it again.
        if (addressContent.getText() == null || addressContent.getText().toString().isEmpty()) {
            addressContent.setVisibility(GONE);
        } else {
            addressContent.setVisibility(VISIBLE);
        }
    }

    public String getTemplateId() {
        return "imM-0003";
    }
}
