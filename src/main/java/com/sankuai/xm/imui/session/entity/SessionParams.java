package com.sankuai.xm.imui.session.entity;

import android.os.Bundle;

/**
 * How a chat screen is opened: dialog mode (and its height ratio), the screen type, the time
 * window of the messages it shows, the emoji packages its panel offers, a few display switches,
 * and a bundle of business data handed on to the screen's fragment.
 */
public class SessionParams {
    private boolean dialogMode;
    private float dialogHeightRatio;
    private int type;
    private long startTime;
    private long endTime = Long.MAX_VALUE;
    private String[] emojiPackages;
    private boolean showSenderName;
    private boolean showGroupMemberCount;
    private boolean receiptEnabled;
    private boolean platformEnabled;
    private final Bundle extras = new Bundle();

    public void a(boolean dialogMode, float dialogHeightRatio) {
        this.dialogMode = dialogMode;
        this.dialogHeightRatio = dialogHeightRatio;
    }

    public void a(int type) {
        this.type = type;
    }

    public void a(long startTime) {
        this.startTime = startTime;
    }

    public void b(long endTime) {
        this.endTime = endTime;
    }

    public void a(String[] emojiPackages) {
        this.emojiPackages = emojiPackages;
    }

    public void a(boolean showSenderName) {
        this.showSenderName = showSenderName;
    }

    public void b(boolean showGroupMemberCount) {
        this.showGroupMemberCount = showGroupMemberCount;
    }

    public void c(boolean receiptEnabled) {
        this.receiptEnabled = receiptEnabled;
    }

    public Bundle i() {
        return extras;
    }

    public boolean isDialogMode() {
        return dialogMode;
    }

    public int getType() {
        return type;
    }

    public boolean isReceiptEnabled() {
        return receiptEnabled;
    }

    /** Whether the chat shows its order's platform info. */
    public boolean isPlatformEnabled() {
        return platformEnabled;
    }

    public void setPlatformEnabled(boolean platformEnabled) {
        this.platformEnabled = platformEnabled;
    }

    /**
     * Whether a message sent at sts falls into the time window of the screen.
     */
    public boolean inTimeWindow(long sts) {
        return sts == 0 || (sts >= startTime && sts <= endTime);
    }
}
