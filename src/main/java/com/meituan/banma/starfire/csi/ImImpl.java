package com.meituan.banma.starfire.csi;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.IMAtMeInfo;
import com.meituan.banma.csi.bean.IntercomInfo;
import com.meituan.banma.csi.service.business.IIm;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.sankuai.xm.imui.controller.group.bean.AtMeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IIm over the IM module: the group messages that mention the rider. The tree does not tie an IM
 * session to a waybill id, nor show the group formats, message bodies, cache flags or intercom
 * state, so the other methods are not answered.
 */
public class ImImpl implements IIm {

    /**
     * The sender's name is not in the IM's record of a mention; it stays empty.
     */
    @Override
    public void getAtMeInfoList(final CsiCallback<List<IMAtMeInfo>> callback) {
        ImSdkDelegate.getInstance().setAtMeCallback(new com.sankuai.xm.im.a_2<List<AtMeInfo>>() {
            @Override
            public void onSuccess(List<AtMeInfo> result) {
                List<IMAtMeInfo> infos = new ArrayList<>();
                if (result != null) {
                    for (AtMeInfo info : result) {
                        infos.add(new IMAtMeInfo(info.chatId, info.fromUid, ""));
                    }
                }
                callback.onSuccess(infos);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onError(new CsiException(code, message));
            }
        });
    }

    @Override
    public void openIMGroupSession(int chatFormat, long chatId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendImMessage(String waybillId, int messageType, HashMap<String, Object> content, HashMap<String, Object> extension,
                              String successMsg, String failMsg, boolean showToast, CsiCallback CsiCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getImUnreadCount(String waybillId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearImCache(int flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntercomInfo getVoiceIntercomInfo() {
        throw new UnsupportedOperationException();
    }
}
