package com.meituan.banma.im_bz.core.base;

/**
 * 会话配置接收者接口
 */
public interface ChatConfigReceiver extends ChatParams.ChatConfigSink {
}
