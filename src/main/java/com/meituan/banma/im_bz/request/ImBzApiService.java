/*
 * Retrofit interface for the IM backend. Each method is a form-encoded POST whose response is an
 * rx Observable of a BaseBanmaResponse wrapping the typed payload. Most endpoints take a Short
 * imAppId, while the group-member and chat-info calls identify the user by currentUserUid instead.
 */
package com.meituan.banma.im_bz.request;

import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.gmember.GroupMemberResponse;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface ImBzApiService {
    @FormUrlEncoded
    @POST("im/getStartupConfig")
    Observable<BaseBanmaResponse<ImStartupConfig>> fetchStartupConfig(@Field("imAppId") Short imAppId);
    @FormUrlEncoded
    @POST("im/getPermissionInfo")
    Observable<BaseBanmaResponse<ImPermissionList>> fetchPermissionInfo(@Field("imAppId") Short imAppId);
    /**
     * Fetches waybill info for the given ids string, along with a source code and a fromPlace
     * code.
     */
    @FormUrlEncoded
    @POST("im/getWaybillInfoForIm")
    Observable<BaseBanmaResponse<ImPubWaybillInfo>> fetchPubWaybillInfoForIm(
        @Field("imAppId") Short imAppId,
        @Field("ids") String ids,
        @Field("source") int source,
        @Field("fromPlace") int fromPlace
    );
    /**
     * Lists the members of one chat, identified by channel and chatId, for the user given in uid.
     */
    @FormUrlEncoded
    @POST("im/getGroupMemberList")
    Observable<BaseBanmaResponse<GroupMemberResponse>> fetchGroupMemberList(
        @Field("channel") int channel,
        @Field("chatId") long chatId,
        @Field("currentUserUid") long uid
    );
    /**
     * The chat parameters travel as one string field, chatParamList, alongside the source, the
     * user id and a type code.
     */
    @FormUrlEncoded
    @POST("im/getChatInfo")
    Observable<BaseBanmaResponse<ImChatInfoResponse>> fetchChatInfo(
        @Field("source") int source,
        @Field("currentUserUid") long uid,
        @Field("chatParamList") String chatParamList,
        @Field("type") int type
    );
    /**
     * Takes the widest set of fields: order, platform, serialized extension, user, chat identity
     * and peer. Most of them share names with the fields of ImBzPushData.
     */
    @FormUrlEncoded
    @POST("im/getSupportImInfo")
    Observable<BaseBanmaResponse<ImSupportInfo>> fetchSupportImInfo(
        @Field("imAppId") Short imAppId,
        @Field("logisticsOrderId") String logisticsOrderId,
        @Field("platformId") int platformId,
        @Field("extension") String extension,
        @Field("currentUserUid") long currentUserUid,
        @Field("channel") int channel,
        @Field("chatId") long chatId,
        @Field("peerAppId") int peerAppId,
        @Field("chatType") int chatType,
        @Field("peerUid") long peerUid
    );
    @FormUrlEncoded
    @POST("im/getUserImInfo")
    Observable<BaseBanmaResponse<ImUserInfo>> fetchUserImInfo(@Field("imAppId") Short imAppId);
}
