/*
 * Shows quick phrases in the send panel as a tab strip of categories above a phrase list driven by
 * QuickPhraseAdapter, with an error view and a manage button. On open it reads the cached
 * categories from the QuickPhraseModel singleton and shows either the first category or the error
 * view. Load success and failure events arrive over the event bus and change the view only while
 * the panel is open. Tapping the error view asks the model to reload for the current channel.
 * Selecting a tab feeds that category to the adapter and records its type, which the manage button
 * passes to the router. The constructor registers with the bus, and only unregister removes that
 * registration.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.QuickPhraseModel;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryBean;
import com.meituan.banma.im_bz.chat.base.sendpanel.ImBzQuickPhraseTabLayout;
import com.meituan.banma.im_bz.chat.base.sendpanel.QuickPhraseAdapter;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickPhrasesPlugin extends Plugin implements ImBzQuickPhraseTabLayout.TabClickListener {
    ImBzQuickPhraseTabLayout tabLayout;
    RecyclerView phraseList;
    TextView manageButton;
    View errorView;
    public QuickPhraseAdapter adapter;
    /**
     * The messageCategoryType of the last selected category, sent as "tabId" to the manage page;
     * it stays 0 until a tab is selected.
     */
    private int tabId;
    /**
     * Set through setChannel; it is used both for reloading and for the "type" sent to the manage
     * page, and it defaults to 0 if never set.
     */
    private int channel;

    public QuickPhrasesPlugin(Context context) {
        this(context, null);
    }

    public QuickPhrasesPlugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPhrasesPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setUseKeyboardHeight(false);
        BusHolder.getBus().register(this);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    protected View onCreateOptionView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the returned view is placed by the Plugin base class.
        View view = inflater.inflate(ImBzResources.Layout.imbz_send_panel_quick_phrase, this, false);
        tabLayout = view.findViewById(ImBzResources.Id.imbz_send_panel_quick_phrase_indicator);
        phraseList = view.findViewById(ImBzResources.Id.imbz_quick_phrase_rv);
        errorView = view.findViewById(ImBzResources.Id.imbz_load_data_error);
        // The error view doubles as a retry button. The reload result comes back through the bus
        // handlers below, not through this call.
        errorView.setOnClickListener(this::reloadPhrases);
        manageButton = view.findViewById(ImBzResources.Id.imbz_send_panel_quick_phrase_tv_manage);
        manageButton.setOnClickListener(this::onManageClick);
        adapter = new QuickPhraseAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(container.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        phraseList.setLayoutManager(manager);
        phraseList.setAdapter(adapter);
        tabLayout.setTabClickListener(this);
        return view;
    }

    private void reloadPhrases(View view) {
        QuickPhraseModel.getInstance().loadQuickPhrases(channel);
    }

    private void onManageClick(View view) {
        // -1 means no tab has been selected yet, for example when the category list was empty, so
        // no tabId is available to send.
        if (tabLayout.getSelectedTabIndex() == -1) {
            Logger.info("QuickPhrasesPlugin", "tab尚未初始化");
            return;
        }
        Map params = new HashMap<>();
        params.put("tabId", String.valueOf(tabId));
        // The manage page receives the channel's class from ImUtils, not the raw channel value.
        params.put("type", String.valueOf(ImUtils.classifyChannel(channel)));
        BanmaRouter.jump("im_quicklyMessage_manage", params);
    }

    @Override
    protected void onOpen() {
        final List<QuickPhraseCategoryBean> list = QuickPhraseModel.getInstance().getCategories();
        // A null or empty cache shows the error view. An empty list that arrives through a success
        // event instead goes through showPhrases and is only logged.
        if (list == null || list.isEmpty()) {
            showError();
        } else {
            showPhrases(list);
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    @Override
    protected int getPluginIcon() {
        return ImBzResources.Drawable.ic_imbz_send_panel_quick_phrases_plugin;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "快捷用语";
    }

    @Override
    protected void onClicked() {
        super.onClicked();
    }

    public void unregister() {
        BusHolder.getBus().unregister(this);
    }

    @Subscribe
    public void onFetchQuickPhrasesSuccess(@NonNull QuickPhraseModel.QuickPhraseListEvent event) {
        // Events that arrive while the panel is closed are dropped; the next onOpen reads the
        // model's cache again.
        if (isOpen()) {
            showPhrases(event.categories);
        }
    }

    /**
     * 使用数据展示
     */
    private void showPhrases(List<QuickPhraseCategoryBean> categories) {
        errorView.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        phraseList.setVisibility(View.VISIBLE);
        tabLayout.setCategories(categories);
        if (categories.isEmpty()) {
            // 服务端返回的分类是空数组
            Logger.info("QuickPhrasesPlugin", "im/getQuickMessage请求返回的快捷用语分类是空数组");
        } else {
            // onTabSelected is called directly, so the adapter shows the first category and tabId
            // is set even if no tab click occurs.
            tabLayout.setCurrentItem(0);
            onTabSelected(0);
        }
    }

    /**
     * 使用错误页面展示
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        manageButton.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        phraseList.setVisibility(View.GONE);
    }

    @Subscribe
    public void onFetchQuickPhrasesFailed(QuickPhraseModel.QuickPhraseFailEvent event) {
        if (isOpen()) {
            showError();
        }
    }

    @Override
    public void onTabSelected(int index) {
        // The index is looked up in the model's current category list, not in the list that was
        // passed to showPhrases.
        QuickPhraseCategoryBean category = QuickPhraseModel.getInstance().getCategories().get(index);
        tabId = category.messageCategoryType;
        this.adapter.setCategory(category);
    }
}
