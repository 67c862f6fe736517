/*
 * Shows a status text for a sent chat message, covering recall failure and read receipts, and
 * shows it only when the text is non-empty. The three constructors chain to the last one, which
 * inflates the layout and fetches the common status adapter. Status and receipt change callbacks
 * both rerun updateStatus. updateStatus first asks the adapter whether status may be shown at all,
 * then picks the text, color and clickability from the message fields. Taps on the status text go
 * back to the same adapter.
 */
package com.meituan.banma.im_bz.chat.site.ui.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.sankuai.xm.imui.IMUIConfig;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.common.view.message.AbstractMsgSideView;
import com.sankuai.xm.imui.session.SessionHelper;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonStatusAdapter;

import java.util.Set;

public class SiteChatBottomMsgSideView extends AbstractMsgSideView {

    private TextView statusText;
    /**
     * May be null; updateStatus then does nothing.
     */
    private ICommonStatusAdapter statusAdapter;

    public SiteChatBottomMsgSideView(Context context) {
        this(context, null);
    }

    public SiteChatBottomMsgSideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiteChatBottomMsgSideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, ImBzResources.Layout.xm_sdk_msg_default_inner_side_layout, this);
        statusText = findViewById(ImBzResources.Id.xm_sdk_status_text);
        statusAdapter = SessionHelper.getCommonStatusAdapter(this);
    }

    @Override
    public void bindMessage(UIMessage message) {
        super.bindMessage(message);
    }

    @Override
    public void onMessageStatusChanged(UIMessage message) {
        updateStatus();
        // Runs after updateStatus and overrides it: a raw status of 14 always hides the text.
        if (getMessage().getRawMsg().getMsgStatus() == 14) {

            ViewUtils.setVisibility(View.GONE, statusText);
        }
    }

    @Override
    public void onMessageReceiptChanged(UIMessage message) {
        updateStatus();
    }

    private void updateStatus() {
        // Skipped entirely when there is no adapter or context, leaving the previous text and
        // visibility in place.
        if (statusAdapter != null && getContext() != null) {
            int visibility = statusAdapter.getMsgStatusVisibility(getMessage());
            if (visibility == View.VISIBLE) {
                // The text is cleared first, so any branch below that sets no text ends with the
                // status hidden by the final check.
                statusText.setText(null);
                statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.xm_sdk_text_color_gray));
                statusText.setTextSize(12);
                // A status of 16 takes priority over receipts and shows a disabled recall-failure
                // text.
                if (getMessage().getRawMsg().getMsgStatus() == 16) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(ImBzResources.ImBzStrings.xm_sdk_recall_fail);
                    statusText.setEnabled(false);

                } else if (IMUIConfig.isReceiptEnabled() && getMessage().getSendState() == 2) {


                    // With receipts enabled and a send state of 2, the text becomes clickable and
                    // shows read progress.
                    statusText.setEnabled(true);
                    statusText.setOnClickListener(v -> onStatusClick(v));
                    // For category 2, receipt state 1 means all read; state 3 counts the read
                    // users; any other state shows all unread in orange.
                    if (getMessage().getRawMsg().getCategory() == 2) {
                        if (getMessage().getGroupReceiptState() == 1) {
                            statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_all_read);
                            statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.xm_sdk_text_color_gray));
                        } else {
                            if (getMessage().getGroupReceiptState() == 3) {
                                Set<Long> docs = getMessage().getReadUsers();
                                if (docs == null || docs.isEmpty()) {
                                    statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_all_unread);
                                    statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.imbz_FF6600));
                                } else {
                                    // Example: three user ids in the read set give "3人已读" in gray.
                                    statusText.setText(docs.size() + "人已读");
                                    statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.xm_sdk_text_color_gray));
                                }
                            } else {
                                statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.imbz_FF6600));
                                statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_all_unread);
                            }

                        }
                    } else if (getMessage().getReceiptUnreadCount() <= 0) {
                        // Other categories use the unread count: zero or less reads as read, and
                        // any positive count shows unread in orange.
                        statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_read);
                    } else {
                        statusText.setTextColor(getResources().getColor(ImBzResources.ColorIds.imbz_FF6600));
                        statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_unread);
                    }
                } else if (getMessage().getRawMsg().isReceipt()) {
                    statusText.setVisibility(View.VISIBLE);
                    if (getMessage().getSendState() == 2) {
                        statusText.setEnabled(true);
                        statusText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statusAdapter.onMsgStatusClick(statusText, getMessage());
                            }
                        });
                        // Only category 1 gets a text here; other categories keep the cleared text
                        // and end up hidden.
                        if (getMessage().getRawMsg().getCategory() == 1) {
                            // A negative unread count is treated like a positive one and shows
                            // unread.
                            if (getMessage().getUnreadCount() < 0) {
                                statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_unread);
                            } else if (getMessage().getUnreadCount() == 0) {
                                statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_read);
                            } else {
                                statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_unread);
                            }
                        }
                    } else {
                        statusText.setEnabled(false);
                        // When not in send state 2, the text is disabled and only a raw status of
                        // 17 shows read; any other status hides it.
                        if (getMessage().getRawMsg().getMsgStatus() == 17) {
                            statusText.setText(ImBzResources.ImBzStrings.xm_sdk_msg_receipt_status_read);
                        } else {
                            statusText.setText("");
                        }
                    }
                } else {
                    statusText.setVisibility(View.GONE);
                }
                // Visibility of both the text and this whole view follows only whether any text
                // was set.
                boolean visable = !TextUtils.isEmpty(statusText.getText());
                ViewUtils.setVisibility(visable ? View.VISIBLE : View.GONE, statusText, this);
            } else {
                // When the adapter says status is not visible, only the text is hidden; this
                // view's own visibility is left unchanged.
                statusText.setVisibility(View.GONE);
            }
        }
    }

    private void onStatusClick(View v) {
        statusAdapter.onMsgStatusClick(statusText, getMessage());
    }
}
