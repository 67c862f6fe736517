/*
 * Shows a time-assessment module: an optional left icon, a main content line and an optional
 * bottom description, all filled by setData from an ImBzAssessTimeModuleBean. Each text view is
 * rendered by its own ContentExtender, and both renderers are reset when the view leaves the
 * window. The last accepted bean is kept in boundBean so that onAttachedToWindow can bind it again
 * once the content renderer reports itself released. Before rendering, the main text is built from
 * a clone of displayInfo.content, with preContent text put in front and appendDesc text put
 * behind, in normalText and in the positiveNumber and minusNumber callback entries.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.DataBindable;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.ImBzAssessTimeModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.content.ContentExtender;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.content.EventHandler;
import com.meituan.banma.im_bz.sceneconfig.ImBzClientConfigModel;
import com.sankuai.xm.integration.imageloader.ImageLoader;

/**
 * 评估时效的View
 */
public class AssessTimeView extends RelativeLayout implements EventHandler,DataBindable<ImBzAssessTimeModuleBean> {
    TextView prefixView;
    TextView contentView;
    TextView bottomDescView;
    ImageView leftIconView;
    private ContentExtender contentRenderer;
    private ContentExtender bottomRenderer;

    /**
     * Last bean accepted by setData. It is cleared only when setData receives a null bean or null
     * display info, and onAttachedToWindow uses it to redraw after the renderers were reset on
     * detach.
     */
    private ImBzAssessTimeModuleBean boundBean;

    public AssessTimeView(Context context) {
        super(context);
    }

    public AssessTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssessTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 渲染器已在脱离窗口时释放，重新附着时需重新绑定数据
        if (boundBean != null && contentRenderer != null && contentRenderer.isReleased()) {
            this.setData(boundBean);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (contentRenderer != null) {
            contentRenderer.reset();
        }
        if (bottomRenderer != null) {
            bottomRenderer.reset();
        }
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        leftIconView = (ImageView) findViewById(ImBzResources.Id.task_module_assesstime_lefticon);
        prefixView = (TextView) findViewById(ImBzResources.Id.task_module_assesstime_pre);
        contentView = (TextView) findViewById(ImBzResources.Id.task_module_assesstime_content);
        bottomDescView = (TextView) findViewById(ImBzResources.Id.task_module_assesstime_bottomdesc);
    }

    @Override
    public Class getTClass() {
        return ImBzAssessTimeModuleBean.class;
    }

    @Override
    public void setData(ImBzAssessTimeModuleBean bean) {
        // A null leftIconView means onFinishInflate has not run yet. If only that is the reason,
        // boundBean is not updated, so an earlier bean is still the one used on reattach.
        if (leftIconView == null || bean == null || bean.displayInfo == null) {
            if (bean == null || bean.displayInfo == null) {
                boundBean = null;
            }
            setVisibility(GONE);
            return;
        }

        boundBean = bean;

        setVisibility(VISIBLE);

        if (bean.displayInfo.leftIcon == null) {
            leftIconView.setVisibility(GONE);
        } else {
            leftIconView.setVisibility(VISIBLE);
            try {
                ImageLoader.load(bean.displayInfo.leftIcon.url).mode(0).into(leftIconView);
                // Icon width and height are given in dp and converted to pixels. Any exception
                // from loading or sizing is logged, and the rest of the bind still runs.
                leftIconView.getLayoutParams().width = UiUtils.dp2px(bean.displayInfo.leftIcon.width);
                leftIconView.getLayoutParams().height = UiUtils.dp2px(bean.displayInfo.leftIcon.height);
            } catch (Exception e) {
                Logger.error("AssessTimeView", e.getMessage());
            }
        }

        // The renderer from the previous bind is reset before it is replaced, including when the
        // new bean has no content and contentView is simply cleared.
        if (contentRenderer != null) {
            contentRenderer.reset();
        }
        if (bean.displayInfo.content != null) {
            // Reassigning normalText touches only the clone and leaves
            // bean.displayInfo.content.normalText as it was. Rebinding the same bean on reattach
            // therefore starts from the original text and does not stack prefixes on normalText.
            BaseContentBean contentBean = bean.displayInfo.content.clone();
            if (bean.displayInfo.preContent != null && bean.displayInfo.preContent.normalText != null) {
                String preText = bean.displayInfo.preContent.normalText;
                if (preText != null && !preText.isEmpty()) {

                    // For example, preText "A" and normalText "10" give "A10"; with an appendDesc
                    // of "B" below, the final text is "A10B". An empty appendDesc string passes
                    // its check but adds nothing.
                    contentBean.normalText = preText.concat(contentBean.normalText);

                    if (contentBean.callback != null) {

                        //回调中的数字文本同样拼接前缀
                        if (contentBean.callback.containsKey("positiveNumber")) {
                            // Callback values are read with toString(), so a non-string value is
                            // turned into text before the prefix is joined, and the entry is
                            // replaced by a String.
                            String contentText = contentBean.callback.get("positiveNumber").toString();
                            contentBean.callback.put("positiveNumber", preText.concat(contentText));
                        }

                        if (contentBean.callback.containsKey("minusNumber")) {
                            String contentText = contentBean.callback.get("minusNumber").toString();
                            contentBean.callback.put("minusNumber", preText.concat(contentText));
                        }
                    }
                }
            }

            if (bean.displayInfo.appendDesc != null && bean.displayInfo.appendDesc.normalText != null) {
                String appendText = bean.displayInfo.appendDesc.normalText;
                contentBean.normalText = contentBean.normalText.concat(appendText);

                if (contentBean.callback != null) {
                    //回调中的数字文本同样拼接后缀
                    if (contentBean.callback.containsKey("positiveNumber")) {
                        String contentText = contentBean.callback.get("positiveNumber").toString();
                        contentBean.callback.put("positiveNumber", contentText.concat(appendText));
                    }

                    if (contentBean.callback.containsKey("minusNumber")) {
                        String contentText = contentBean.callback.get("minusNumber").toString();
                        contentBean.callback.put("minusNumber", contentText.concat(appendText));
                    }
                }
            }

            //根据配置开关选择渲染方式
            if (ImBzClientConfigModel.getInstance().getImBzClientConfig().assessTimeOptimizeSwitch == 1) {
                // A switch value of 1 uses the four-argument constructor with a trailing true; any
                // other value, including 0, uses the three-argument form.
                contentRenderer = new ContentExtender(contentView, this, false, true);
            } else {
                contentRenderer = new ContentExtender(contentView, this, false);
            }
            contentRenderer.applyContent(contentBean);
        } else {
            contentView.setText("");
        }

        // The bottom line needs a non-null normalText to be shown. It is hidden again if rendering
        // leaves the view with no text, for example when normalText is empty.
        if (bean.displayInfo.bottomDesc != null && bean.displayInfo.bottomDesc.normalText != null) {
            bottomDescView.setVisibility(VISIBLE);
            if (bottomRenderer != null) {
                bottomRenderer.reset();
            }
            bottomRenderer = new ContentExtender(bottomDescView, this);
            bottomRenderer.applyContent(bean.displayInfo.bottomDesc);
            if (bottomDescView.getText() == null || bottomDescView.getText().toString().isEmpty()) {
                bottomDescView.setVisibility(GONE);
            }
        } else {
            bottomDescView.setVisibility(GONE);
        }
    }

    /**
     * Both renderers receive this view as their event handler, and because this method is empty,
     * events passed back from them have no effect.
     */
    @Override
    public void handleEvent(ChatOrderDisplayInfo.EventHandlerBean bean) {

    }

    public String getTemplateId() {
        return "imM-0001";
    }
}
