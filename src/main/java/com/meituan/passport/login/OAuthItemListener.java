/*
 * Adapts ItemAdapter click callbacks into OAuthFragment.handleOAuthItem calls, passing each item's
 * type and name. The private constructor means instances come only from create.
 */
package com.meituan.passport.login;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.ItemAdapter;

final class OAuthItemListener implements ItemAdapter.Listener {
    private final OAuthFragment fragment;

    private OAuthItemListener(OAuthFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemAdapter.Listener create(OAuthFragment fragment) {
        return new OAuthItemListener(fragment);
    }

    @Override
    public void onItemClick(OAuthItem item) {
        fragment.handleOAuthItem(item.type, item.name);
    }
}
