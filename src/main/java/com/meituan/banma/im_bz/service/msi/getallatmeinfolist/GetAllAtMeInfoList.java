package com.meituan.banma.im_bz.service.msi.getallatmeinfolist;

import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.xm.imui.controller.group.bean.AtMeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MSI call getAllAtMeInfoList (scope banma): the group messages that mention the rider.
 */
public class GetAllAtMeInfoList implements IMsiApi {

    public static class AtMeInfoListResponse {
        public List<AtMeInfo> atMeInfoList;

        AtMeInfoListResponse(List<AtMeInfo> atMeInfoList) {
            this.atMeInfoList = atMeInfoList == null ? new ArrayList<AtMeInfo>() : atMeInfoList;
        }
    }

    @MsiApiMethod(name = "getAllAtMeInfoList", response = AtMeInfoListResponse.class, scope = "banma")
    public void getAllAtMeInfoList(final ApiContext apiContext) {
        ImSdkDelegate.getInstance().setAtMeCallback(new com.sankuai.xm.im.a_2<List<AtMeInfo>>() {
            @Override
            public void onSuccess(List<AtMeInfo> result) {
                if (!apiContext.isAnswered()) {
                    apiContext.onSuccess(new AtMeInfoListResponse(result));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!apiContext.isAnswered()) {
                    apiContext.onError(code, message);
                }
            }
        });
    }
}
