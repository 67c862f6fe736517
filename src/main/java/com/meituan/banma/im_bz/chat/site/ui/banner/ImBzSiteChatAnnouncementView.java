/*
 * Shows a group announcement as an overlay banner in a chat. onCreateView inflates and styles the
 * banner from the startup config, looks up the group service, registers this object as a listener
 * for the session's channel and queries the announcement. Query results and group change callbacks
 * all pass through loadAnnouncement. Close and action clicks mark the announcement read through
 * the same service. The banner starts hidden and becomes visible only when a query returns unread,
 * non-empty content. onDestroy unregisters the listener that onCreateView registered.
 */
package com.meituan.banma.im_bz.chat.site.ui.banner;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.group.GroupListener;
import com.sankuai.xm.group.GroupService;
import com.sankuai.xm.im.UiCallback;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.common.adapter.IBannerAdapter;
import com.sankuai.xm.imui.controller.group.bean.GroupAnnouncement;
import com.sankuai.xm.integration.imageloader.ImageLoader;
import com.sankuai.xm.imui.ImSession;
import com.sankuai.xm.ui.IMUIManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImBzSiteChatAnnouncementView implements GroupListener, IBannerAdapter {
    /**
     * Route strings keyed by action code; performAction jumps to the entry named by
     * config.backgroundActionCode.
     */
    private Map<String, String> actionParams;
    private TextView actionButton;
    private ImageView arrowIcon;
    /**
     * Last query result: replaced on every successful query, cleared on failure, and passed to
     * markAnnouncementRead by performAction.
     */
    private GroupAnnouncement announcement;
    private LinearLayout clickArea;
    private ImageView closeIcon;
    private TextView contentText;
    private GroupService groupService;
    private ImageView noticeIcon;
    private View rootView;
    /**
     * Read once in onCreateView; while it is null no listener is registered and no query is made,
     * so the banner stays hidden.
     */
    private SessionId session;
    private ImStartupConfig.Announcement config;

    public ImBzSiteChatAnnouncementView(ImStartupConfig.Announcement announcement, Map<String, String> actionParams) {
        this.config = announcement;
        this.actionParams = actionParams;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, so the caller places the returned rootView; initViews must
        // run after this because it looks up child views in it.
        rootView = inflater.inflate(ImBzResources.Layout.imbz_group_announcement, parent, false);
        initViews();
        session = ImSession.getInstance().getSessionId();
        // A failure to get the service is only logged; groupService then stays null and both the
        // listener registration and the query are skipped.
        try {
            this.groupService = IMUIManager.getInstance().getService(GroupService.class);
        } catch (Exception e) {
            NativeLogger.log("ImBzSiteChatAnnouncementView", "get service error : " + e.getLocalizedMessage());
        }
        if (!(session == null || this.groupService == null)) {
            this.groupService.registerListener(session.getChannel(), this);
        }
        loadAnnouncement();
        return rootView;
    }

    private void initViews() {
        contentText = rootView.findViewById(ImBzResources.Id.tv_group_announcement);
        actionButton = rootView.findViewById(ImBzResources.Id.tv_group_announcement_btn);
        noticeIcon = rootView.findViewById(ImBzResources.Id.iv_group_announcement_notice);
        arrowIcon = rootView.findViewById(ImBzResources.Id.iv_group_announcement_arrow);
        closeIcon = rootView.findViewById(ImBzResources.Id.iv_group_announcement_close);
        clickArea = rootView.findViewById(ImBzResources.Id.ll_group_announcement_click_area);
        if (config != null) {
            // Colors go through Color.parseColor, which throws on a string it cannot parse, so the
            // configured colors must be valid color strings.
            GradientDrawable bgDrawable = createBackground(config.backgroundColor, config.borderColor);
            if (bgDrawable != null) {
                rootView.setBackground(bgDrawable);
            }
            if (!TextUtils.isEmpty(config.textColor)) {
                contentText.setTextColor(Color.parseColor(config.textColor));
            }
            if (!TextUtils.isEmpty(config.tipIcon)) {
                noticeIcon.setVisibility(View.VISIBLE);
                // The bundled announcement icon shows until the configured tip icon has loaded.
                ImageLoader.load(config.tipIcon).setMode(2).placeholder(ImBzResources.Drawable.icon_group_announcement).into(noticeIcon);
            } else {
                noticeIcon.setVisibility(View.GONE);
            }
            // A needHidden of 0 makes the banner closable; any other value removes the close icon,
            // so the user cannot dismiss it.
            if (config.needHidden == 0) {
                closeIcon.setVisibility(View.VISIBLE);
                closeIcon.setOnClickListener(v -> onCloseClick(v));
            } else {
                closeIcon.setVisibility(View.GONE);
            }
        }
        // Hidden whether or not a config exists; only a query result with unread content makes it
        // visible.
        rootView.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        hideAnnouncement();
    }

    private void showAnnouncement(GroupAnnouncement announcement) {
        String content = formatContent(announcement.getContent());
        contentText.setText(content);
        // The arrow and the tap handler are added only when actionParams holds a route for the
        // configured action code; otherwise tapping the banner does nothing.
        if (actionParams != null && !TextUtils.isEmpty(config.backgroundActionCode) && actionParams.containsKey(config.backgroundActionCode)) {
            arrowIcon.setVisibility(View.VISIBLE);
            clickArea.setOnClickListener(v -> onActionClick(v));
        }
    }

    private void onActionClick(View v) {
        performAction();
    }

    @Override
    public void onDestroy() {
        if (!(session == null || this.groupService == null)) {
            this.groupService.unregisterListener(session.getChannel(), this);
        }
    }

    @Override
    public void onGroupAnnouncementChanged(long chatId) {
        // Every change is forwarded to MSI listeners, but the banner reloads only when the change
        // is for this session's chat.
        ImMsiEvents.notifyGroupAnnounceChanged(chatId);
        if (session != null && chatId == session.getChatId()) {
            loadAnnouncement();
        }
    }

    @Override
    public void onGroupChanged(long chatId, List<Long> list) {
        if (session != null && chatId == session.getChatId()) {
            loadAnnouncement();
        }
    }

    protected void performAction() {
        if (this.groupService != null) {
            // Marks the stored announcement read, then jumps to the route for the configured
            // action code.
            this.groupService.markAnnouncementRead(session, announcement);
        }
        BanmaRouter.jump(actionParams.get(config.backgroundActionCode));
    }

    protected void hideAnnouncement() {
        if (this.groupService != null) {
            // Passes null instead of the stored announcement and hides the view at once, without
            // waiting for the service.
            this.groupService.markAnnouncementRead(session, null);
        }
        rootView.setVisibility(View.GONE);
    }

    private void loadAnnouncement() {
        // announcements only exist for group sessions (category 2)
        if (session != null && session.getCategory() == 2 && this.groupService != null) {
            this.groupService.queryAnnouncement(session, false, new UiCallback<GroupAnnouncement>() {
                @Override
                public void onSuccessOnUIThread(GroupAnnouncement groupAnnouncement) {
                    showAnnouncementResult(groupAnnouncement);
                }

                public void showAnnouncementResult(GroupAnnouncement groupAnnouncement) {
                    // Stored before the visibility check, so a read or empty result still replaces
                    // the previous announcement.
                    announcement = groupAnnouncement;
                    // Hidden when there is no announcement, when it is already read, or when its
                    // content is empty or the literal text "null".
                    if (groupAnnouncement == null || groupAnnouncement.isRead() || TextUtils.isEmpty(groupAnnouncement.getContent()) || TextUtils.equals("null", groupAnnouncement.getContent())) {
                        rootView.setVisibility(View.GONE);
                    } else {
                        showAnnouncement(groupAnnouncement);
                        rootView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailureOnUIThread(int code, String msg) {
                    announcement = null;
                    rootView.setVisibility(View.GONE);
                }
            });
        }
    }

    // replaces every "[text|value]" token with its text part
    private String formatContent(CharSequence rawContent) {
        StringBuilder formatStr = new StringBuilder(rawContent);
        // A token is '[', one or more characters other than '[', '|' or ']', then '|', more such
        // characters, then ']'; nested brackets or brackets without a bar are left as they are.
        Matcher matcher = Pattern.compile("\\[[^\\[|\\]]+\\|[^\\[|\\]]+\\]").matcher(rawContent);
        // Match positions refer to the raw text, so offset tracks how many characters earlier
        // replacements have removed from formatStr.
        int offset = 0;
        while (matcher.find()) {
            int start = matcher.start() - offset;
            int end = matcher.end() - offset;
            String dataString = matcher.group().trim();
            // 124 is the code of '|'; the pattern allows only one bar, so this takes the text
            // between '[' and the bar.
            String valueString = dataString.substring(1, dataString.indexOf(124));
            int valueLength = valueString.length();
            formatStr.replace(start, end, valueString);
            // Example: in "Go [here|a1] now" the match spans 3 to 12 and becomes "here", so offset
            // grows by 9 minus 4, which is 5, and later matches shift left by 5.
            offset += end - start;
            offset -= valueLength;
        }
        return formatStr.toString();
    }

    private GradientDrawable createBackground(String backgroundColor, String borderColor) {
        // Without a background color no drawable is made and the layout keeps its own background;
        // a border color alone is then ignored.
        if (TextUtils.isEmpty(backgroundColor)) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(backgroundColor));
        if (!TextUtils.isEmpty(borderColor)) {
            // The stroke is 1 pixel wide, because GradientDrawable takes the width in pixels.
            drawable.setStroke(1, Color.parseColor(borderColor));
        }
        return drawable;
    }
}
