package com.sankuai.xm.imui.session;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.imui.CurrentSession;

/**
 * Finds the chat screen a view belongs to.
 */
public class SessionUtils {
    /**
     * The fragment of the open chat when view is part of it, otherwise null.
     */
    public static SessionFragment getSessionFragment(View view) {
        SessionFragment fragment = CurrentSession.getInstance().getFragment();
        if (view == null || fragment == null || fragment.getView() == null) {
            return null;
        }
        View root = fragment.getView();
        View top = view;
        for (View current = view; current != null; ) {
            if (current == root) {
                return fragment;
            }
            top = current;
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        // A view still being built for the chat's list (in no parent yet) belongs to it too.
        return top.getParent() == null && activityOf(top.getContext()) == fragment.getActivity() ? fragment : null;
    }

    private static Context activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * The first view of type under root (root included), null when there is none.
     */
    public static <T> T findPlugin(View root, Class<T> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findPlugin(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
