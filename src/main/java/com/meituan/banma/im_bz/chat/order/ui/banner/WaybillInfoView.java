/*
 * Shows an order's waybill summary banner made of six optional sections, each held in a ViewStub
 * until data first arrives for it. setData receives a ChatOrderDisplayInfo whose module fields are
 * JSON strings, and a separate bind method handles each string. Each bind method parses its string
 * into a bean and asks BannerViewRegistry for the layout that matches the bean's templateId. It
 * inflates the stub with that layout once and passes the bean to the inflated DataBindable only if
 * that block declares the same bean class. The stubs are looked up in onFinishInflate, so setData
 * depends on this view having been inflated from XML. Inflated blocks are cached in fields and
 * reused on later calls, so the layout chosen on the first successful bind stays for the life of
 * the view.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.BannerViewRegistry;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.DataBindable;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.AddressModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.ChatOrderDisplayModuleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.display.ImBzAssessTimeModuleBean;

public class WaybillInfoView extends RelativeLayout {

    /**
     * Each block is null until its stub has been inflated. Once it is set, that section keeps its
     * layout, and later calls only push new data into it.
     */
    DataBindable assessTimeBlock;
    DataBindable sendNameBlock;
    DataBindable receiverAddressBlock;
    DataBindable poiSeqBlock;
    DataBindable requirementBlock;
    DataBindable remarkBlock;

    /**
     * A ViewStub can be inflated only once, which is why every bind method first checks the
     * matching block field before inflating.
     */
    ViewStub timeModuleStub;
    ViewStub sendNameStub;
    ViewStub receiverAddressStub;
    ViewStub poiSeqStub;
    ViewStub requirementStub;
    ViewStub remarkStub;

    public WaybillInfoView(Context context) {
        super(context);
    }

    public WaybillInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WaybillInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation is finished, so the stub lookups happen here. If
        // the view is built in code instead, the stubs are never looked up.
        initViews();
    }

    private void initViews() {
        timeModuleStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_time_module_stub);
        sendNameStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_sender_name_module_stub);
        receiverAddressStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_receiver_address_module_stub);
        poiSeqStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_poi_seq_module_stub);
        requirementStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_requirement_module_stub);
        remarkStub =
                (ViewStub) findViewById(R.id.imbz_session_banner_waybill_remark_module_stub);
    }

    /**
     * A null info hides the whole banner. Otherwise each section is bound on its own. A section
     * whose JSON parses to null, or whose templateId is empty, is left untouched, so a block
     * inflated earlier keeps showing its previous data.
     */
    public void setData(ChatOrderDisplayInfo infoBlock) {
        if (infoBlock == null) {
            Logger.info("WaybillInfoView", "displayInfo == null");
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        bindAssessTimeModule(timeModuleStub, assessTimeBlock, infoBlock.imAssessTimeModule);
        bindSenderNameModule(sendNameStub, sendNameBlock, infoBlock.imFetchNameModule);
        bindReceiverAddressModule(receiverAddressStub, receiverAddressBlock, infoBlock.imDeliveryAddressModule);
        bindPoiSeqModule(poiSeqStub, poiSeqBlock, infoBlock.imSeqInfoModule);
        bindRequirementModule(requirementStub, requirementBlock, infoBlock.imRequireModule);
        bindRemarkModule(remarkStub, remarkBlock, infoBlock.imRemarkModule);

    }

    /**
     * The parameters shadow the fields of the same name. The local block is copied back into the
     * field after inflation so that the next setData reuses it instead of inflating the
     * already-consumed stub again.
     */
    private void bindRequirementModule(ViewStub requirementStub, DataBindable requirementBlock, String imRequireModule) {
        try {
            ChatOrderDisplayModuleBean chatOrderDisplayModuleBean = JsonUtil.fromJson(imRequireModule, ChatOrderDisplayModuleBean.class);
            if (chatOrderDisplayModuleBean != null) {
                String templateId = chatOrderDisplayModuleBean.templateId;
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }
                Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                // A template that maps to the registry's empty layout means there is nothing to
                // show, so the stub stays uninflated and the section takes no space.
                if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                    return;
                }

                if (requirementBlock == null) {
                    requirementStub.setLayoutResource(resId);
                    requirementBlock = (DataBindable) requirementStub.inflate();
                    // Without this write-back the field stays null. The next call would then try
                    // to inflate the stub a second time.
                    this.requirementBlock = requirementBlock;
                }
                // This check compares exact Class objects. A block whose layout expects another
                // bean type is skipped without any error.
                if (requirementBlock.getTClass() == ChatOrderDisplayModuleBean.class) {
                    requirementBlock.setData(chatOrderDisplayModuleBean);
                }

            }
        } catch (BusinessException e) {
            // Only this section is skipped on a parse failure. The other bind methods catch their
            // own exceptions, so the remaining sections still bind.
            Logger.error("WaybillInfoView", "getRequirement");
        }
    }

    /**
     * Uses the same flow as bindRequirementModule for the remark section: parse, check the
     * template, inflate once, then bind if the class matches.
     */
    private void bindRemarkModule(ViewStub remarkStub, DataBindable remarkBlock, String imRemarkModule) {
        try {
            ChatOrderDisplayModuleBean chatOrderDisplayModuleBean = JsonUtil.fromJson(imRemarkModule, ChatOrderDisplayModuleBean.class);
            if (chatOrderDisplayModuleBean != null) {
                String templateId = chatOrderDisplayModuleBean.templateId;
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }
                Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                    return;
                }
                if (remarkBlock == null) {
                    remarkStub.setLayoutResource(resId);
                    remarkBlock = (DataBindable) remarkStub.inflate();
                    this.remarkBlock = remarkBlock;
                }
                if (remarkBlock.getTClass() == ChatOrderDisplayModuleBean.class) {
                    remarkBlock.setData(chatOrderDisplayModuleBean);
                }
            }
        } catch (BusinessException e) {
            Logger.error("WaybillInfoView", "getRemark");
        }
    }

    /**
     * Uses the same flow for the POI sequence section, also with ChatOrderDisplayModuleBean.
     */
    private void bindPoiSeqModule(ViewStub poiSeqStub, DataBindable poiSeqBlock, String imSeqInfoModule) {
        try {
            ChatOrderDisplayModuleBean chatOrderDisplayModuleBean = JsonUtil.fromJson(imSeqInfoModule, ChatOrderDisplayModuleBean.class);
            if (chatOrderDisplayModuleBean != null) {
                String templateId = chatOrderDisplayModuleBean.templateId;
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }
                Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                    return;
                }
                if (poiSeqBlock == null) {
                    poiSeqStub.setLayoutResource(resId);
                    poiSeqBlock = (DataBindable) poiSeqStub.inflate();
                    this.poiSeqBlock = poiSeqBlock;
                }
                if (poiSeqBlock.getTClass() == ChatOrderDisplayModuleBean.class) {
                    poiSeqBlock.setData(chatOrderDisplayModuleBean);
                }
            }
        } catch (BusinessException e) {
            Logger.error("WaybillInfoView", "getPoiSeq");
        }
    }

    /**
     * Same flow with AddressModuleBean, written as nested ifs instead of early returns. The sender
     * and receiver sections share this bean type.
     */
    private void bindSenderNameModule(ViewStub sendNameStub, DataBindable sendNameBlock, String imFetchNameModule) {
        try {
            AddressModuleBean addressModuleBean = JsonUtil.fromJson(imFetchNameModule, AddressModuleBean.class);
            if (addressModuleBean != null) {
                String templateId = addressModuleBean.templateId;
                if (!TextUtils.isEmpty(templateId)) {
                    Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                    if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                        return;
                    }
                    if (sendNameBlock == null) {
                        sendNameStub.setLayoutResource(resId);
                        sendNameBlock = (DataBindable) sendNameStub.inflate();
                        this.sendNameBlock = sendNameBlock;
                    }
                    if (sendNameBlock.getTClass() == AddressModuleBean.class) {
                        // An indicator of 1 marks this bean as the sender entry, set just before
                        // binding. The receiver path sets 2 on its own bean, so a shared block
                        // implementation can tell the two apart.
                        addressModuleBean.indicator = 1;
                        sendNameBlock.setData(addressModuleBean);
                    }
                }
            }

        } catch (BusinessException e) {
            Logger.error("WaybillInfoView", "getSendNameBlock");
        }
    }

    private void bindReceiverAddressModule(ViewStub receiverAddressStub, DataBindable receiverAddressBlock, String imDeliveryAddressModule) {
        try {
            AddressModuleBean addressModuleBean = JsonUtil.fromJson(imDeliveryAddressModule, AddressModuleBean.class);
            if (addressModuleBean != null) {
                String templateId = addressModuleBean.templateId;
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }
                Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                    return;
                }
                if (receiverAddressBlock == null) {
                    receiverAddressStub.setLayoutResource(resId);
                    receiverAddressBlock = (DataBindable) receiverAddressStub.inflate();
                    this.receiverAddressBlock = receiverAddressBlock;
                }
                if (receiverAddressBlock.getTClass() == AddressModuleBean.class) {
                    // An indicator of 2 marks the receiver entry. It is set only when the block
                    // accepts AddressModuleBean.
                    addressModuleBean.indicator = 2;
                    receiverAddressBlock.setData(addressModuleBean);
                }
            }
        } catch (BusinessException e) {
            Logger.error("WaybillInfoView", "getReceiverAddressBlock");
        }
    }

    /**
     * The parameter is named timeModuleBlock, but it is written back to the assessTimeBlock field.
     */
    private void bindAssessTimeModule(ViewStub timeModuleStub, DataBindable timeModuleBlock, String imAssessTimeModule) {
        try {
            ImBzAssessTimeModuleBean imBzAssessTimeModuleBean = JsonUtil.fromJson(imAssessTimeModule, ImBzAssessTimeModuleBean.class);
            if (imBzAssessTimeModuleBean != null) {
                String templateId = imBzAssessTimeModuleBean.templateId;
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }
                Integer resId = BannerViewRegistry.getInstance().getResId(templateId);
                if (resId.equals(R.layout.imbz_session_banner_waybill_empty)) {
                    return;
                }
                if (timeModuleBlock == null) {
                    timeModuleStub.setLayoutResource(resId);
                    timeModuleBlock = (DataBindable) timeModuleStub.inflate();
                    this.assessTimeBlock = timeModuleBlock;
                }
                if (timeModuleBlock.getTClass() == ImBzAssessTimeModuleBean.class) {
                    timeModuleBlock.setData(imBzAssessTimeModuleBean);
                }
            }
        } catch (BusinessException e) {
            Logger.error("WaybillInfoView", "getAssessTimeBlock");
        }
    }
}
