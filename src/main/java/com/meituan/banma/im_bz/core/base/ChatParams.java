/*
 * Defines the two contracts of chat startup: StartChatParam for what the caller supplies, and
 * ChatConfigSink for the configuration that the session fetchers fill in. The start contract also
 * provides a default builder that converts plain text and image paths into auto-action parameters.
 */
package com.meituan.banma.im_bz.core.base;

import android.content.Context;

import com.meituan.banma.im_bz.common.IMSendImageInfo;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;

import java.util.ArrayList;
import java.util.List;

public interface ChatParams {
    interface StartChatParam {
        void setChatType(int chatType);

        int getChatType();

        void setContext(Context context);

        int getFrom();

        void setFrom(int from);

        void setChatAutoParams(String fillingMessage,
                               String autoSendText,
                               List<String> autoSendImages);
        /**
         * For images ["a.jpg", "b.png"] the result holds two IMSendImageInfo entries with those
         * localUrl values, in the same order. A null or empty list leaves autoSendImages
         * untouched.
         */
        default StartChatAutoParams createAutoParams(String fillingMessage,
                                                     String autoSendText,
                                                     List<String> autoSendImages) {
            StartChatAutoParams autoParams = new StartChatAutoParams();
            autoParams.fillingMessage = fillingMessage;
            autoParams.autoSendText = autoSendText;
            if (autoSendImages != null && !autoSendImages.isEmpty()) {
                autoParams.autoSendImages = new ArrayList<>();
                // Each entry is wrapped as given, so duplicate and null paths are kept.
                for (String i : autoSendImages) {
                    IMSendImageInfo imageInfo = new IMSendImageInfo();
                    imageInfo.localUrl = i;
                    autoParams.autoSendImages.add(imageInfo);
                }
            }
            return autoParams;
        }
    }

    /**
     * Serves as the type bound of every SessionOpener in the chain.
     */
    interface ChatConfigSink {
        void setPermissionList(List<ImPermissionList.Permission> permissionList);

        void setStartupConfig(ImStartupConfig startupConfig);
    }
}
