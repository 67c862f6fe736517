package com.meituan.banma.im_bz.chat.order.model;

import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryList;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 订单聊天API
 */
public interface OrderChatApi {
    /**
     * 获取聊天常用语
     */
    @FormUrlEncoded
    @POST("im/getQuickMessage")
    Observable<BaseBanmaResponse<QuickPhraseCategoryList>> getQuickMessage(@Field("imAppId") short imAppId, @Field("chatType") int chatType);

    /**
     * 获取所有群组提醒人员列表
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBanmaResponse<Map<String, List<Long>>>> getAllRemindMemberXmIdByGroupId(@Url String url, @FieldMap Map<String, Object> params,@HeaderMap Map<String, String> header);
}
