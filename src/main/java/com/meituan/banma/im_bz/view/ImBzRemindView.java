/*
 * Builds the popup's three text views in code instead of inflating a layout, fills the title and
 * body from an ImBzRemindParam, and takes itself off the screen when tapped. A tap can remove the
 * popup only after setWindowManager has been given the manager the view was added to. Once a reply
 * listener is set, taps on the reply button go to that listener instead of the close handler.
 */
package com.meituan.banma.im_bz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.common.ImBzRemindParam;
import com.meituan.banma.im_bz.util.WindowViewUtils;

/**
 * The new-message popup over the app: who wrote (the order's sequence number and role, or the
 * title), what, and a reply button that opens the chat. A tap elsewhere on it closes it.
 */
public class ImBzRemindView extends LinearLayout {
    private final TextView titleText;
    private final TextView contentText;
    private final TextView replyButton;
    /**
     * Null until setWindowManager is called. Until then removeViewSafely returns false, so a tap
     * leaves the popup in place.
     */
    private WindowManager windowManager;

    public ImBzRemindView(Context context) {
        this(context, null);
    }

    public ImBzRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImBzRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        contentText = new TextView(context);
        replyButton = new TextView(context);
        replyButton.setText("回复");
        addView(titleText);
        addView(contentText);
        addView(replyButton);
        // A click anywhere on the popup removes it. removeViewSafely skips a view that is no
        // longer attached, so a second tap only returns false.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowViewUtils.removeViewSafely(windowManager, ImBzRemindView.this);
            }
        });
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setImBzRemindParam(ImBzRemindParam param) {
        if (param == null) {
            return;
        }
        String title = param.title;
        // An explicit title wins. Otherwise the title is built from the sequence number and role:
        // poiSeq "12" with role "R" gives "#12 R". With only poiSeq, the trailing space is trimmed
        // to give "#12". With neither, the title is empty.
        if (TextUtils.isEmpty(title)) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(param.poiSeq)) {
                builder.append('#').append(param.poiSeq).append(' ');
            }
            if (!TextUtils.isEmpty(param.msgRoleName)) {
                builder.append(param.msgRoleName);
            }
            title = builder.toString().trim();
        }
        titleText.setText(title);
        // msgContent is set as given, so a null value shows an empty body.
        contentText.setText(param.msgContent);
    }

    public void setReplyClickListener(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    /**
     * Returns the text the title view shows, including a title built by the fallback above.
     */
    public CharSequence getTitleText() {
        return titleText.getText();
    }
}
