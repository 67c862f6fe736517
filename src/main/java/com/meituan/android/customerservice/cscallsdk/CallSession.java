package com.meituan.android.customerservice.cscallsdk;

public interface CallSession {
    int getCallMode();

    String getCallId();

    String getUserId();

    String getToken();

    long getStartTime();

    long getEndTime();

    boolean isActive();

    void addSizeListener(SizeChangeListener listener);

    void removeSizeListener(SizeChangeListener listener);

    /**
     * Size callback. Register it with addSizeListener and unregister it with removeSizeListener.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}
