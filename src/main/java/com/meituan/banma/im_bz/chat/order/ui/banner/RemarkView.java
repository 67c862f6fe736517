/*
 * Shows an order remark that collapses to one line, with a toggle icon, when the text needs more
 * than one line. setData renders displayInfo.content through ContentExtender, then posts
 * updateToggleVisibility so the line count is read after layout. The toggle switches between one
 * line and unlimited lines and records the state in expanded.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.DataBindable;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.ChatOrderDisplayModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.content.ContentExtender;

public class RemarkView extends RelativeLayout implements DataBindable<ChatOrderDisplayModuleBean> {

    private TextView contentView;
    private ImageView toggleIcon;

    /**
     * True while the remark shows all its lines; reset to false whenever updateToggleVisibility
     * collapses the text.
     */
    private boolean expanded = false;

    public RemarkView(Context context) {
        super(context);
    }

    public RemarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(ImBzResources.Id.imbz_session_banner_waybill_remark_content);
        toggleIcon = findViewById(ImBzResources.Id.imbz_session_banner_waybill_remark_toggle);
    }

    @Override
    public Class getTClass() {
        return ChatOrderDisplayModuleBean.class;
    }

    @Override
    public void setData(ChatOrderDisplayModuleBean chatOrderDisplayModuleBean) {
        // The remark is hidden before any rendering when normalText is null or empty, so no
        // renderer is created in that case.
        if (chatOrderDisplayModuleBean == null
                || chatOrderDisplayModuleBean.displayInfo == null
                || chatOrderDisplayModuleBean.displayInfo.content == null
                || TextUtils.isEmpty(chatOrderDisplayModuleBean.displayInfo.content.normalText)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_banner_waybill_remark));

        ContentExtender adapter = new ContentExtender(contentView);
        adapter.applyContent(chatOrderDisplayModuleBean.displayInfo.content);

        // 最多显示一行，若实际行数大于1，显示展开、收起按钮
        post(() -> updateToggleVisibility());
    }

    /**
     * getLineCount() depends on the text layout built by the layout pass; running this from the
     * posted task lets it see the rendered text. Example: three rendered lines show the down icon
     * and clamp the text to one line, while a single line hides the icon.
     */
    private void updateToggleVisibility() {
        if (contentView.getLineCount() <= 1) {
            toggleIcon.setVisibility(GONE);
        } else {
            toggleIcon.setVisibility(VISIBLE);
            contentView.setMaxLines(1);
            expanded = false;
            toggleIcon.setImageResource(ImBzResources.Drawable.ic_imbz_send_panel_banner_waybill_remark_down);
            toggleIcon.setOnClickListener(this::onToggleClick);
        }
    }

    private void onToggleClick(View v) {
        toggleExpanded();
    }

    /**
     * Each click swaps between maxLines 1 with the down icon and Integer.MAX_VALUE with the up
     * icon. The click listener exists only after the text was found to span more than one line.
     */
    private void toggleExpanded() {
        if (expanded) {
            // 收起
            contentView.setMaxLines(1);
            toggleIcon.setImageResource(ImBzResources.Drawable.ic_imbz_send_panel_banner_waybill_remark_down);
            expanded = false;
        } else {
            // 展开
            contentView.setMaxLines(Integer.MAX_VALUE);
            toggleIcon.setImageResource(ImBzResources.Drawable.ic_imbz_send_panel_banner_waybill_remark_up);
            expanded = true;
        }
    }

    public String getTemplateId() {
        return "imM-0004";
    }
}
