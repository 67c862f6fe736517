/*
 * Dev helpers for view geometry and a one-off grid check. getLocationView adds up hit rectangles
 * from the topmost ancestor below root down to the child, and getLocationOnScreen combines window
 * position with measured size. gridChecker runs a GridsChecker over the activity's root view with
 * a text and an image matcher and passes the checker to the installed Logger.
 */
package com.meituan.android.common.weaver.dev;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.matchers.ImageViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.TextViewMatcher;
import com.meituan.android.common.weaver.impl.utils.Logger;

import java.util.Arrays;
import java.util.LinkedList;

public class DevUtil {




    /**
     * 获取View在根View中的相对位置
     *
     * @param root  根View
     * @param child 目标View
     * @return （left, top, right, bottom)
     */
    @NonNull
    public static Rect getLocationView(@NonNull View root, @NonNull View child) {
        // 从child往上查找，直到root, 这里只需要hitRect, 可能包含scroll

        LinkedList<View> temp = new LinkedList<>();
        // Walks upward, prepending each view so the list runs top-down; the walk stops when the
        // parent is root or is not a View, so a root that is not an ancestor lets it run to the
        // top of the hierarchy.
        View view = child;
        while (true) {
            temp.addFirst(view);
            ViewParent parent = view.getParent();
            if (parent == root || !(parent instanceof View)) {
                break;
            }
            view = (View) parent;
        }

        Rect result = new Rect();
        Rect hitRect = new Rect();
        for (View current : temp) {
            current.getHitRect(hitRect);
            Logger.getLogger().d("getLocationView: ", hitRect);

            // Every view except the child has its own scroll taken off, and through result that
            // offset carries down to everything below it.
            int scrollX = current == child ? 0 : current.getScrollX();
            int scrollY = current == child ? 0 : current.getScrollY();

            // Example: an ancestor with hit top 100 and scrollY 30 leaves result.top at 70; a
            // child with hit top 20 and bottom 40 then gives top 90 and bottom 110.
            result.set(result.left + hitRect.left - scrollX, result.top + hitRect.top - scrollY,
                    result.left + hitRect.right - scrollX, result.top + hitRect.bottom - scrollY);

            Logger.getLogger().d("getLocationResult: ", result);
        }

        return result;
    }

    @NonNull
    public static Rect getLocationOnScreen(@NonNull View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    public static void gridChecker(@NonNull Activity activity) {

        GridsChecker checker = new GridsChecker(17);

        // getRootView climbs from the content frame to the window's top view, so views outside the
        // content area are checked too.
        View controller = activity.findViewById(android.R.id.content).getRootView();

        if (controller == null) {
            Logger.getLogger().d("rootView is null");
            return;
        }

        checker.onePiece(activity, controller, Arrays.asList(
                new TextViewMatcher(),
                new ImageViewMatcher(activity, checker)
        ), false);

        // With LoggerImpl installed this logs every grid and forwards grid bits to WeaverDev.
        Logger.getLogger().afterOnePiece(checker);
    }
}
