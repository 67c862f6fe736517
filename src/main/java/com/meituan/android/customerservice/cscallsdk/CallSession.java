package com.meituan.android.customerservice.cscallsdk;

public interface CallSession {
    int getCallMode();

    String getCallId();

    String getUserId();

    String getToken();

    long getStartTime();

    long getEndTime();

    boolean isActive();

    String getSessionId();

    /**
     * Talk time in milliseconds: from the answer to the end, or to now while talking.
     */
    long getDuration();

    int getCallState();

    void addSizeListener(SizeChangeListener listener);

    void removeSizeListener(SizeChangeListener listener);

    /**
     * Size callback. Register it with addSizeListener and unregister it with removeSizeListener.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}
