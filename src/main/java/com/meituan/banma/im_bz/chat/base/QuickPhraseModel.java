/*
 * Holds one process-wide list of quick-phrase categories and refreshes it from the network for a
 * channel, reporting the outcome on the event bus. On a usable response, loadQuickPhrases refills
 * the list and posts QuickPhraseListEvent carrying that same list. When the request fails or
 * returns no categories, it posts QuickPhraseFailEvent instead.
 */
package com.meituan.banma.im_bz.chat.base;

import android.text.TextUtils;

import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryBean;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryList;
import com.meituan.banma.im_bz.chat.order.model.OrderChatApi;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷用语数据model
 */

public class QuickPhraseModel  extends BaseModel {

    private QuickPhraseModel(){

    }


    public List<QuickPhraseCategoryBean> getCategories() {
        return categories;
    }

    /**
     * The list is cleared and refilled in place, so references taken from getCategories or from
     * earlier events see the new contents.
     */
    private List<QuickPhraseCategoryBean> categories = new ArrayList<>();

    public static class QuickPhraseFailEvent {
    }

    public static class QuickPhraseListEvent {
        public List<QuickPhraseCategoryBean> categories;

        public QuickPhraseListEvent(List<QuickPhraseCategoryBean> categories) {
            this.categories = categories;
        }
    }

    public static QuickPhraseModel getInstance() {
        return QuickPhraseModelHolder.instance;
    }

    /**
     * The holder class creates the singleton on first getInstance through class initialization.
     */
    private static class QuickPhraseModelHolder {
        private static QuickPhraseModel instance = new QuickPhraseModel();
    }

    public void loadQuickPhrases(int channel) {
        ImNetClient
                .init()
                .createService(OrderChatApi.class)
                .getQuickMessage(ImBzPresenter.getInstance().getAppType(), ImUtils.classifyChannel(channel))
                .subscribe(new BaseSubscriber<QuickPhraseCategoryList>() {
                    @Override
                    public void onSuccess(int tag, String message, QuickPhraseCategoryList data) {
                        // A null or empty response is reported as a failure and leaves the
                        // previous categories untouched.
                        if (data == null || data.categoryList == null || data.categoryList.isEmpty()) {
                            BusHolder.getBus().post(new QuickPhraseFailEvent());
                            return;
                        }
                        categories.clear();
                        for (QuickPhraseCategoryBean categoryBean : data.categoryList) {
                            // Categories with an empty name are dropped: three returned with one
                            // blank give a list of two. If all are dropped, a list event with an
                            // empty list is still posted.
                            if (!TextUtils.isEmpty(categoryBean.messageCategoryName)) {
                                categories.add(categoryBean);
                            }
                        }
                        BusHolder.getBus().post(new QuickPhraseListEvent(categories));
                    }

                    @Override
                    public void onFailure(BanmaNetError error) {
                        BusHolder.getBus().post(new QuickPhraseFailEvent());
                    }
                });

    }

}
