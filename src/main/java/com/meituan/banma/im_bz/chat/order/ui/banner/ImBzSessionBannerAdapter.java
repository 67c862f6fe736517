/*
 * Builds the chat session banner. onCreateView inflates the banner layout, then fills two
 * independent parts from the constructor's permission, waybill and startup config. The waybill
 * card is inflated from a ViewStub only when the participant's chatCommonArea holds function code
 * 407 and the parsed display info has template "imT-0001". The announcement bar needs function
 * code 406, a current time inside its optional time window, and a type of 1 or 2; type 1 fetches
 * the group announcement asynchronously, and type 2 shows text from the startup config.
 * conventionLayout and conventionContent are fields because the close handlers and the async
 * callback change them after onCreateView returns.
 */
package com.meituan.banma.im_bz.chat.order.ui.banner;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.base.service.ServiceNotFoundException;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.imui.ImSession;
import com.sankuai.xm.imui.common.adapter.IBannerAdapter;
import com.sankuai.xm.imui.controller.group.bean.GroupAnnouncement;
import com.sankuai.xm.integration.imageloader.ImageLoader;

import java.util.List;

public class ImBzSessionBannerAdapter implements IBannerAdapter {

    private static final String TAG = "ImBzSessionBannerView";
    private int sourceType;
    private ImPermissionList.Permission permission;
    private ImWaybillInfo.WaybillData waybill;
    private ImStartupConfig.Detail startupDetail;
    private View rootView;
    private ViewStub waybillInfoStub;
    private TextView conventionContent;
    private View conventionLayout;

    /**
     * permission must be non-null, because onCreateView reads permission.participant whenever a
     * waybill or an announcement is present.
     */
    public ImBzSessionBannerAdapter(int sourceType, ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybill, ImStartupConfig.Detail detail) {
        this.sourceType = sourceType;
        this.permission = permission;
        this.waybill = waybill;
        this.startupDetail = detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(ImBzResources.Layout.imbz_session_banner, parent, false);
        waybillInfoStub = rootView.findViewById(ImBzResources.Id.imbz_session_banner_waybill_info_stub);
        conventionLayout = rootView.findViewById(ImBzResources.Id.layout_convention);

        // close 按钮
        rootView.findViewById(ImBzResources.Id.iv_close).setOnClickListener(this::onCloseClicked);

        try {
            // The waybill's displayInfo is a JSON string parsed into ChatOrderDisplayInfo. A
            // BusinessException from parsing skips only the waybill card; the announcement part
            // below still runs.
            ChatOrderDisplayInfo chatOrderDisplayInfo = waybill != null
                    ? JsonUtil.fromJson(waybill.displayInfo, ChatOrderDisplayInfo.class) : null;
            // 运单
            if (waybill != null
                    && permission.participant != null
                    && permission.participant.chatCommonArea != null
                    && !permission.participant.chatCommonArea.isEmpty()
                    && hasFunctionCode(407, permission.participant.chatCommonArea)) {
                if ("imT-0001".equals(chatOrderDisplayInfo.templateId)) {
                    waybillInfoStub.setLayoutResource(ImBzResources.Layout.imbz_session_banner_waybill_info);
                    // inflate() replaces the stub with the layout set on the previous line and
                    // returns its root, which must be a WaybillInfoView for the cast to succeed.
                    WaybillInfoView waybillInfoView = (WaybillInfoView) waybillInfoStub.inflate();
                    waybillInfoView.setData(chatOrderDisplayInfo);
                } else {
                    Logger.info(TAG, "templateId不合法: " + chatOrderDisplayInfo.templateId);
                }
            } else {
                Logger.info(TAG, "下发数据不合法");
            }

        } catch (BusinessException e) {
            Logger.logThrowable(TAG, e);
        }

        // 公告
        if (null != startupDetail && null != startupDetail.announcement) {
            // Function code 406 gates the announcement, as 407 gates the waybill card. A null
            // participant or chatCommonArea counts as not granted.
            if (permission.participant == null || permission.participant.chatCommonArea == null
                    || !hasFunctionCode(406, permission.participant.chatCommonArea)) {
                // 未授权Im群公告功能点
                conventionLayout.setVisibility(View.GONE);
                return rootView;
            }

            ImStartupConfig.Announcement announcement = startupDetail.announcement;
            // Bounds are in seconds, and currentTime() is divided by 1000. Example: startTime 100,
            // endTime 200 and currentTime() 250000 give 250, which is past endTime, so the bar is
            // hidden. If either bound is 0, the window check is skipped.
            if (0 != announcement.endTime && 0 != announcement.startTime && (TimeSyncManager.currentTime() / 1000L > announcement.endTime || TimeSyncManager.currentTime() / 1000L < announcement.startTime)) {
                Logger.error(TAG, "当前时间不在公告展示时间内，不展示公告");
                conventionLayout.setVisibility(View.GONE);
                return rootView;
            }

            conventionLayout.setVisibility(View.VISIBLE);
            conventionContent = conventionLayout.findViewById(ImBzResources.Id.tv_convention_content);
            // Empty or unparseable colour strings fall back to the given ImBzResources colour
            // values.
            conventionLayout.setBackgroundColor(parseColorOr(announcement.backgroundColor, ImBzResources.ColorIds.imbz_FEFBED));
            conventionContent.setTextColor(parseColorOr(announcement.textColor, ImBzResources.ColorIds.imbz_926F03));

            if (announcement.type == 1) {
                Logger.info(TAG, "从大象SDK获取群公告");
                // Type 1 text arrives later through loadGroupAnnouncement's callback, and until
                // then conventionContent keeps the layout's text. On an unsupported channel the
                // bar is hidden, but the icon and lookup setup below still run.
                if (ImUtils.isCurrentChannelSupported()) {
                    loadGroupAnnouncement();
                } else {
                    conventionLayout.setVisibility(View.GONE);
                }

            } else if (announcement.type == 2) {
                conventionContent.setText(announcement.context);

            } else {
                Logger.info(TAG, "隐藏公告栏，因为 announcement.type= " + announcement.type + " 不合法");
                conventionLayout.setVisibility(View.GONE);
                return rootView;
            }

            // 左边icon
            ImageView voice = conventionLayout.findViewById(ImBzResources.Id.iv_voice);
            ImageLoader.load(announcement.tipIcon).mode(2)
                    .placeholder(ImBzResources.Drawable.xm_sdk_img_default).into(voice);

            // 右边icon
            ImageView closeButton = conventionLayout.findViewById(ImBzResources.Id.iv_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(ImBzResources.Drawable.ic_imbz_convention_close);
            // This sets hideConvention on the iv_close found inside conventionLayout; like
            // onCloseClicked, it only hides conventionLayout.
            closeButton.setOnClickListener(this::hideConvention);

            //查看详情
            LinearLayout lookupLayout = conventionLayout.findViewById(ImBzResources.Id.ll_convention_lookup);

            // Without an event, the lookup entry keeps its layout defaults and gets no click
            // handler.
            if (null == announcement.event) {
                return rootView;
            }
            bindLookupEntry(lookupLayout, announcement);
        } else {
            Logger.error(TAG, "startupConfig.detail为空");
        }
        return rootView;
    }

    private void onCloseClicked(View v) {
        conventionLayout.setVisibility(View.GONE);
    }

    private void hideConvention(View view) {
        conventionLayout.setVisibility(View.GONE);
    }

    private void bindLookupEntry(View lookupLayout, ImStartupConfig.Announcement announcement) {

        //查看详情
        TextView tvConventionLookup = lookupLayout.findViewById(ImBzResources.Id.tv_convention_lookup);
        ImageView ivConventionLookup = lookupLayout.findViewById(ImBzResources.Id.iv_convention_lookup);

        // Event type 2 with button text shows a text button, and type 1 with an icon URL shows an
        // image. Any other combination hides both, but a click listener is still attached below
        // when an action exists.
        if (announcement.event.type == 2 && !TextUtils.isEmpty(announcement.event.buttomText)) {
            tvConventionLookup.setVisibility(View.VISIBLE);
            ivConventionLookup.setVisibility(View.GONE);

            tvConventionLookup.setText(announcement.event.buttomText);
        } else if (announcement.event.type == 1 && !TextUtils.isEmpty(announcement.event.icon)) {
            ivConventionLookup.setVisibility(View.VISIBLE);
            tvConventionLookup.setVisibility(View.GONE);

            ImageLoader.load(announcement.event.icon).mode(2)
                    .placeholder(ImBzResources.Drawable.xm_sdk_img_default).into(ivConventionLookup);
        } else {
            ivConventionLookup.setVisibility(View.GONE);
            tvConventionLookup.setVisibility(View.GONE);

            Logger.info(TAG, "buttomText和icon字段均为空，不合法");
        }

        if (tvConventionLookup.getVisibility() == View.VISIBLE) {
            tvConventionLookup.setTextColor(parseColorOr(announcement.textColor, ImBzResources.ColorIds.imbz_926F03));

            // The text button gets a rectangle with 10 dp corners and no fill colour. The 1 dp
            // outline in the text colour is added only when textColor is non-empty.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(UiUtils.dp2px(10.0F));
            if (!TextUtils.isEmpty(announcement.textColor)) {
                gradientDrawable.setStroke(UiUtils.dp2px(1.0F), parseColorOr(announcement.textColor,
                        ImBzResources.ColorIds.imbz_926F03));
            }

            tvConventionLookup.setBackground(gradientDrawable);
        }

        if (announcement.event.action != null) {
            // view on click, route the action
            lookupLayout.setOnClickListener(view -> openAction(announcement, view));
        }
    }

    /**
     * The action object is serialised back to JSON and passed to BanmaRouter.jump. A
     * BusinessException is logged, and the click does nothing further.
     */
    private static void openAction(ImStartupConfig.Announcement announcement, View view) {
        try {
            BanmaRouter.jump(JsonUtil.toJson(announcement.event.action));
        } catch (BusinessException e) {
            Logger.logThrowable(TAG, e);
        }
    }

    /**
     * Scans linearly and returns true on the first function whose code matches; an empty list
     * gives false, and duplicates make no difference.
     */
    private boolean hasFunctionCode(int code, List<ImPermissionList.Function> functions) {
        for (ImPermissionList.Function function : functions) {
            if (function.code == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the group service for the current ImSession id. On success the text is shown only if
     * the announcement is unread and has content; otherwise the bar is hidden, and a null result
     * changes nothing. A failure or a null service is only logged, leaving the bar visible with
     * the layout's text, and a ServiceNotFoundException is also just logged.
     */
    private void loadGroupAnnouncement() {
        try {
            com.sankuai.xm.group.GroupService groupController =
                    com.sankuai.xm.ui.IMUIManager.getInstance().getService(com.sankuai.xm.group.GroupService.class);
            if (groupController != null) {
                groupController.queryAnnouncement(ImSession.getInstance().getSessionId(), false, new IMCallback<GroupAnnouncement>() {
                    @Override
                    public void onSuccess(GroupAnnouncement announcement) {
                        if (announcement != null) {
                            Logger.info(TAG, "loadGroupAnnouncement success: " + announcement.getContent() + "isRead: " + announcement.isRead());
                            if (!announcement.isRead() && !TextUtils.isEmpty(announcement.getContent())) {
                                conventionContent.setText(announcement.getContent());
                            } else {
                                conventionLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.error(TAG, "loadGroupAnnouncement fail code = " + i + ",message = " + s);
                    }
                });
            }
        } catch (ServiceNotFoundException e) {
            Logger.info(TAG, "获取群公告失败");
            Logger.logThrowable(TAG, e);
        }
    }

    /**
     * Returns Color.parseColor's value for a non-empty string. A null, empty or malformed string,
     * such as "#GG0000" where parseColor throws, returns fallback.
     */
    private static int parseColorOr(String color, int fallback) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                Logger.error(TAG, "tag parseColor found exception:" + e.getLocalizedMessage());
            }
        }
        return fallback;
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
