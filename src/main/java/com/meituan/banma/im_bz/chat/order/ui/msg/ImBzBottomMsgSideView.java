/*
 * Shows the one-line status text under a chat message, such as a failed recall or read-receipt
 * state. The constructor inflates the layout and fetches a status adapter from SessionHelper.
 * bindMessage and updateMessage both call refreshStatus, which picks the text, color, clickability
 * and visibility from the raw message status, the direction, the category and the receipt counts.
 * At the end, refreshStatus hides both the text and this whole view whenever the chosen text is
 * empty.
 */
package com.meituan.banma.im_bz.chat.order.ui.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.im_bz.R;
import com.sankuai.xm.imui.IMUIConfig;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.common.view.message.AbstractMsgSideView;
import com.sankuai.xm.imui.session.SessionHelper;
import com.sankuai.xm.imui.session.view.adapter.ICommonStatusAdapter;

import java.util.Set;

public class ImBzBottomMsgSideView extends AbstractMsgSideView {

    public ImBzBottomMsgSideView(Context context) {
        this(context, null);
    }

    public ImBzBottomMsgSideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImBzBottomMsgSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.xm_sdk_msg_default_inner_side_layout, this);
        statusText = (TextView) findViewById(R.id.xm_sdk_status_text);
        statusAdapter = SessionHelper.getCommonStatusAdapter(this);
    }

    private TextView statusText;

    private ICommonStatusAdapter statusAdapter;

    @Override
    public void setMessage(com.sankuai.xm.imui.session.entity.UIMessage message) {
        super.setMessage(message);
    }

    @Override
    public void bindMessage(com.sankuai.xm.imui.session.entity.UIMessage message) {
        refreshStatus();
        // After the refresh, a raw status of 14 forces the text to GONE. This happens only on
        // bind, not in updateMessage.
        if (getMessage().getRawMsg().getMsgStatus() == 14) {
            ViewUtils.setVisibility(View.GONE, new View[]{statusText});
        }
    }

    @Override
    public void updateMessage(com.sankuai.xm.imui.session.entity.UIMessage message) {
        refreshStatus();
    }

    /**
     * The branches are checked in a fixed order: status 16 first, then receipts enabled with
     * direction 2, then the message's own receipt flag, and finally hiding the text.
     */
    private void refreshStatus() {
        if (statusAdapter == null || getContext() == null) {
            return;
        }
        int visibility = statusAdapter.getMsgStatusVisibility(getMessage());
        // Returning here skips the final visibility step, so only the text is hidden and this
        // view's own visibility stays as it was.
        if (visibility != View.VISIBLE) {
            statusText.setVisibility(View.GONE);
            return;
        }
        // The text is cleared first so that any branch that sets no text ends empty. The last line
        // then hides the view. For example, an isReceipt message with direction 2 and a category
        // other than 1 ends up hidden.
        statusText.setText(null);
        statusText.setTextColor(getResources().getColor(R.color.xm_sdk_text_color_gray));
        statusText.setTextSize(12.0f);
        // A raw status of 16 takes priority over every receipt branch. The text shows the
        // recall-failure string and cannot be clicked.
        if (getMessage().getRawMsg().getMsgStatus() == 16) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.xm_sdk_recall_fail);
            statusText.setEnabled(false);
        } else if (IMUIConfig.isReceiptEnabled() && getMessage().getDirection() == 2) {
            statusText.setEnabled(true);
            statusText.setOnClickListener(view -> onStatusClick(view));
            // Category 2 reads the group receipt status. With status 3 and five read members the
            // text becomes "5人已读". With status 3 and no read members it falls back to the
            // all-unread string.
            if (getMessage().getRawMsg().getCategory() == 2) {
                if (getMessage().getGroupReceiptStatus() == 1) {//全部已读
                    statusText.setText(R.string.xm_sdk_msg_receipt_status_all_read);
                    statusText.setTextColor(getResources().getColor(R.color.xm_sdk_text_color_gray));
                } else if (getMessage().getGroupReceiptStatus() == 3) {//未全部已读
                    Set<?> rnames = getMessage().getReadMembers();
                    if (rnames == null || rnames.isEmpty()) {
                        statusText.setText(R.string.xm_sdk_msg_receipt_status_all_unread);
                    } else {
                        int size = rnames.size();
                        String strRead = size + "人已读";
                        statusText.setText(strRead);
                    }
                } else {//全部未读
                    statusText.setText(R.string.xm_sdk_msg_receipt_status_all_unread);
                }
            } else {
                // For other categories, an unread count of zero or less shows as read. Any
                // positive count shows as unread.
                if (getMessage().getUnreadCount() <= 0) {
                    statusText.setText(R.string.xm_sdk_msg_receipt_status_read);
                } else {
                    statusText.setText(R.string.xm_sdk_msg_receipt_status_unread);
                }
            }
        } else if (getMessage().getRawMsg().isReceipt()) {
            statusText.setVisibility(View.VISIBLE);
            if (getMessage().getDirection() == 2) {
                statusText.setEnabled(true);
                statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        statusAdapter.onMsgStatusClick(statusText, getMessage());
                    }
                });
                if (getMessage().getRawMsg().getCategory() == 1) {
                    // Both a negative and a positive receipt unread count show as unread. Only
                    // exactly 0 shows as read.
                    if (getMessage().getReceiptUnreadCount() < 0) {
                        statusText.setText(R.string.xm_sdk_msg_receipt_status_unread);
                    } else if (getMessage().getReceiptUnreadCount() == 0) {
                        statusText.setText(R.string.xm_sdk_msg_receipt_status_read);
                    } else {
                        statusText.setText(R.string.xm_sdk_msg_receipt_status_unread);
                    }
                }
            } else {
                statusText.setEnabled(false);
                // On this path the text cannot be clicked. A raw status of 17 shows the read
                // string, and anything else leaves the text empty, which hides the view below.
                if (getMessage().getRawMsg().getMsgStatus() == 17) {
                    statusText.setText(R.string.xm_sdk_msg_receipt_status_read);
                } else {
                    statusText.setText("");
                }
            }
        } else {
            statusText.setVisibility(View.GONE);
        }
        // The text and this view are both shown or hidden together, based only on whether any text
        // was set above.
        ViewUtils.setVisibility(TextUtils.isEmpty(statusText.getText()) ? View.GONE : View.VISIBLE, new View[]{statusText, this});
    }

    private void onStatusClick(View view) {
        statusAdapter.onMsgStatusClick(statusText, getMessage());
    }
}
