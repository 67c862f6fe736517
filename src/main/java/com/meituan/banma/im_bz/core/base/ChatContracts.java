/*
 * Marker interfaces that add no methods to the two ChatParams contracts.
 */
package com.meituan.banma.im_bz.core.base;

public interface ChatContracts {
    interface ContractConfigSink extends ChatParams.ChatConfigSink {
    }

    interface ContractStartChatParam extends ChatParams.StartChatParam {
    }
}
