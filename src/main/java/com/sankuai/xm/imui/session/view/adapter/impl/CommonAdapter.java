/*
 * Supplies the default per-message behaviour of a chat screen: no side layouts or background, a
 * long-press popup built from an id-to-label map, and links opened with an ACTION_VIEW intent. A
 * long press builds the map, shows it in a PopupMenu and sends the chosen id to onMenuClick.
 * onMenuClick first offers the id to the current SessionFragment through CurrentSession and copies
 * or deletes only when the fragment leaves it.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.CurrentSession;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The chat screen's defaults for every message: no side layouts, the plain bubble, a long-press
 * menu of copy (text messages) and delete, and links opened by the system.
 */
public class CommonAdapter implements ICommonAdapter {
    /**
     * These ids are used as popup item ids and as the menuId passed to the fragment's a(int,
     * UIMessage).
     */
    public static final int MENU_COPY = 2;
    public static final int MENU_DELETE = 4;

    @Override
    public int getInnerSideLayout(Context context, UIMessage item) {
        return 0;
    }

    @Override
    public int getBottomSideLayout(Context context, UIMessage item) {
        return 0;
    }

    @Override
    public Map<Integer, String> a(UIMessage item) {
        // Insertion order is kept, so copy shows above delete: a text message gives {2, 4} and any
        // other message only {4}.
        Map<Integer, String> menu = new LinkedHashMap<>();
        if (item.a() instanceof TextMessage) {
            menu.put(MENU_COPY, "复制");
        }
        menu.put(MENU_DELETE, "删除");
        return menu;
    }

    /**
     * Shows the long-press menu of item at view; a choice goes to the screen first and, where the
     * screen leaves it, is handled here.
     */
    public void a(final View view, final UIMessage item) {
        Map<Integer, String> menu = a(item);
        // An overriding a(UIMessage) that returns null or an empty map shows no popup.
        if (menu == null || menu.isEmpty()) {
            return;
        }
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        for (Map.Entry<Integer, String> entry : menu.entrySet()) {
            popup.getMenu().add(Menu.NONE, entry.getKey(), Menu.NONE, entry.getValue());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onMenuClick(view.getContext(), menuItem.getItemId(), item);
            }
        });
        popup.show();
    }

    boolean onMenuClick(Context context, int menuId, UIMessage item) {
        SessionFragment fragment = CurrentSession.getInstance().getFragment();
        // The screen gets the choice first; true from it skips the defaults below.
        if (fragment != null && fragment.a(menuId, item)) {
            return true;
        }
        if (menuId == MENU_COPY && item.a() instanceof TextMessage) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service nothing is copied, but the choice still counts as handled.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TextMessage) item.a()).getText()));
            }
            return true;
        }
        // Delete needs a current fragment; without one the choice falls through and returns false.
        if (menuId == MENU_DELETE && fragment != null) {
            // Removes every row holding this message object from the screen's list.
            fragment.removeMessage(item.a());
            return true;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view, UIMessage item) {
        a(view, item);
        // The long press is always consumed, even when the map is empty and no popup shows.
        return true;
    }

    @Override
    public int getBackgroundResource(UIMessage item) {
        // 0 tells the chat rows to set no background.
        return 0;
    }

    /** The avatar shown while the sender's own one is not loaded; 0 for none. */
    public int getDefaultAvatarDrawableResource(UIMessage item) {
        return 0;
    }

    /** Whether the sender's name shows above the message. */
    public int getNickNameVisibility(UIMessage item) {
        return View.VISIBLE;
    }

    @Override
    public boolean onTextLinkClick(View view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity work even when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public Set<String> getTextLinkSchema() {
        // A new set on every call, so a caller may change it freely.
        Set<String> schemes = new HashSet<>();
        schemes.add("http");
        schemes.add("https");
        return schemes;
    }
}
