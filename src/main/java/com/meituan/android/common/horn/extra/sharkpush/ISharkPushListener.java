package com.meituan.android.common.horn.extra.sharkpush;

/**
 * Messages of an {@link ISharkPushService}.
 */
public interface ISharkPushListener {

    void onReceive(String command, byte[] data);

    void onError(String command, int code, String errorMsg);
}
