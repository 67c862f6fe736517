package com.sankuai.xm.imui.session;

import android.view.View;

import com.sankuai.xm.imui.session.view.adapter.ICommonStatusAdapter;

/**
 * Finds the adapters of the chat screen a view is shown in.
 */
public class SessionHelper {
    /**
     * The status adapter of the chat screen view belongs to, null when it is in none.
     */
    public static ICommonStatusAdapter getCommonStatusAdapter(View view) {
        SessionFragment fragment = SessionUtils.getSessionFragment(view);
        return fragment == null ? null : fragment.getCommonStatusAdapter();
    }
}
