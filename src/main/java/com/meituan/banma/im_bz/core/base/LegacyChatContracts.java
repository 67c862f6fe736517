/*
 * Marker interfaces that extend the ChatParams contracts without adding methods.
 */
package com.meituan.banma.im_bz.core.base;

public interface LegacyChatContracts {
    interface LegacyConfigSink extends ChatParams.ChatConfigSink {
    }

    interface LegacyStartChatParam extends ChatParams.StartChatParam {
    }
}
