/*
 * Marker alias for StartChatParam that declares no methods of its own.
 */
package com.meituan.banma.im_bz.core.base;

public interface StartChatRequest extends ChatParams.StartChatParam {
}
