package com.meituan.banma.im_bz.business;

import android.text.TextUtils;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.im_bz.ImBzConfig;
import com.meituan.banma.im_bz.chat.order.cache.SupportInfoCache;
import com.meituan.banma.im_bz.chat.order.cache.WaybillInfoCache;
import com.meituan.banma.im_bz.common.IntercomMessageBean;
import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.im_bz.common.ImLoginInfo;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.chatinfo.FetchChatInfoRequest;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoRequestParam;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.gmember.FetchGroupMemberRequest;
import com.meituan.banma.im_bz.request.gmember.GroupMemberRequestParam;
import com.meituan.banma.im_bz.request.gmember.GroupMemberResponse;
import com.meituan.banma.im_bz.request.permission.FetchPermissionInfoRequest;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.startup.StartupConfigRequest;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.support.ImSupportInfoRequestParam;
import com.meituan.banma.im_bz.request.support.SupportInfoRequest;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfoRequest;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequest;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillReqParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the host's IM config for the business layer and the backend data behind the chat screens:
 * the cached startup config and permission list, and the waybill, support and chat info of the
 * chats, kept in memory. Requests go to the swimlane base URL, the backend address of the host's
 * config.
 */
public class ImBzPresenter {

    private static final String DEFAULT_SWIMLANE = "http://127.0.0.1:8490/";

    private static final ImBzPresenter INSTANCE = new ImBzPresenter();

    private volatile ImBzConfig config;
    private final StartupConfigRequest startupConfigRequest = new StartupConfigRequest();
    private final FetchPermissionInfoRequest permissionInfoRequest = new FetchPermissionInfoRequest();
    private final ImUserInfoRequest userInfoRequest = new ImUserInfoRequest();
    private final WaybillInfoCache waybillInfoCache = new WaybillInfoCache();
    private final SupportInfoCache supportInfoCache = new SupportInfoCache();
    private final ChatInfoCache chatInfoCache = new ChatInfoCache();
    private volatile ImBzWaybillId waybillId;
    private volatile int cityId;

    private ImBzPresenter() {
    }

    public static ImBzPresenter getInstance() {
        return INSTANCE;
    }

    public void init(ImBzConfig config) {
        this.config = config;
    }

    public short getAppType() {
        return config == null ? 0 : config.getAppType();
    }

    public String getUserToken() {
        return config == null ? "" : config.getUserToken();
    }

    /**
     * The rider's id as the host gave it (the id the IM login uses), 0 when there is none.
     */
    public long getUserId() {
        String userId = config == null ? null : config.getAppId();
        try {
            return TextUtils.isEmpty(userId) ? 0 : Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isDialogMode() {
        return config != null && config.getInitMode() == 1;
    }

    public ImLoginInfo getLoginInfo() {
        return config == null ? null : new ImLoginInfo(config.getAppId(), config.getAppSecret());
    }

    /**
     * The base URL of the IM business API: the backend address the host's config gives
     * (getMtUserId, the online configuration's URL), else the system property
     * "imbz.swimlane.url".
     */
    public String getSwimlane() {
        String url = config == null ? null : config.getMtUserId();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = System.getProperty("imbz.swimlane.url", DEFAULT_SWIMLANE);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public Map<String, String> getSwimlaneParams() {
        Map<String, String> params = new HashMap<>();
        String swimlane = System.getProperty("imbz.swimlane");
        if (!TextUtils.isEmpty(swimlane)) {
            params.put("swimlane", swimlane);
        }
        return params;
    }

    public Map<String, Object> getImParams() {
        Map<String, Object> params = new HashMap<>();
        if (config != null) {
            params.put("platformId", config.getPlatformId());
            params.put("userToken", config.getUserToken());
        }
        return params;
    }

    public Map<String, String> getImParamStrings() {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : getImParams().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    public ImStartupConfig fetchStartupConfig() {
        return (ImStartupConfig) startupConfigRequest.getData();
    }

    public void requestStartupApiData() {
        startupConfigRequest.fetchRemote();
    }

    public ImPermissionList fetchPermissionInfo() {
        return permissionInfoRequest.getData();
    }

    public void requestPermissionApiData() {
        permissionInfoRequest.fetchRemote();
    }

    public ImUserInfo fetchUserInfo() {
        return (ImUserInfo) userInfoRequest.getData();
    }

    /**
     * An intercom message changed the rider's chat settings (type 1 stick, 2 silence): the IM
     * info is fetched again and the change told to the pages once it is in.
     */
    public void requestUserInfoApiData(int intercomType, IntercomMessageBean.IntercomData data) {
        userInfoRequest.fetchForIntercom(intercomType, data);
    }

    /**
     * Once the IM connection is up: the startup config, permissions and the rider's IM info are
     * fetched.
     */
    public void requestApiDataOnConnected() {
        refreshApiData();
    }

    /**
     * Fetches the startup config, permissions and the rider's IM info again (on connecting, and
     * when the app goes to the background).
     */
    public void refreshApiData() {
        startupConfigRequest.fetchRemote();
        permissionInfoRequest.fetchRemote();
        userInfoRequest.fetchRemote();
    }

    /**
     * The city of the last order chat the rider got a message in, "" before any.
     */
    public String getCityId() {
        return cityId > 0 ? String.valueOf(cityId) : "";
    }

    /**
     * An order chat got a message: the waybill's info is fetched again for the chat's banner and
     * its city kept.
     */
    public void receiveOrderChatMsg(ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId id) {
        if (id == null) {
            return;
        }
        if (id.cityId > 0) {
            cityId = id.cityId;
        }
        ImWaybillInfoRequestParam param = new ImWaybillInfoRequestParam();
        param.ids = new ArrayList<>();
        param.ids.add(id);
        requestWaybillInfo(param, null);
    }

    /**
     * A message came in a chat: its support info is fetched unless it is cached under key.
     */
    public void checkSupportInfoCache(String key, long chatId, int peerAppId, int channel) {
        if (TextUtils.isEmpty(key) || supportInfoCache.get(key) != null) {
            return;
        }
        ImSupportInfoRequestParam param = new ImSupportInfoRequestParam();
        param.chatId = chatId;
        param.peerAppId = peerAppId;
        param.channel = channel;
        if (!com.meituan.banma.im_bz.util.ImUtils.matchesChannelGroupFour(channel)) {
            param.logisticsOrderId = key;
        }
        requestSupportInfo(param, null);
    }

    public void execute(GroupMemberRequestParam param, ImApiRequest.ResponseCallback<GroupMemberResponse> callback) {
        new FetchGroupMemberRequest().execute(param, callback);
    }

    public void execute(ImChatInfoRequestParam param, ImApiRequest.ResponseCallback<ImChatInfoResponse> callback) {
        sendRequest(param, callback);
    }

    public void setWaybillId(ImBzWaybillId waybillId) {
        this.waybillId = waybillId;
    }

    public ImWaybillInfo.WaybillData getWaybillDataFromCache(ImBzWaybillId waybillId) {
        return waybillInfoCache.getWaybillData(waybillId);
    }

    public void requestWaybillInfo(ImWaybillInfoRequestParam param, ImApiRequest.ResponseCallback<ImWaybillInfo> callback) {
        new ImWaybillInfoRequest(waybillInfoCache).execute(param, callback);
    }

    public void fetchWaybillInfo(ImWaybillInfoRequestParam param, ImApiRequest.ResponseCallback<ImWaybillInfo> callback) {
        requestWaybillInfo(param, callback);
    }

    public void requestPubWaybillInfo(ImPubWaybillReqParam param, final ImApiRequest.ResponseCallback<ImPubWaybillInfo> callback) {
        ImNetClient.init().createService(ImBzApiService.class)
                .fetchPubWaybillInfoForIm(getAppType(), param.getIdsParam(), param.getSource(), param.fromPlace)
                .subscribe(new BaseSubscriber<ImPubWaybillInfo>() {
                    @Override
                    public void onSuccess(int code, String msg, ImPubWaybillInfo data) {
                        if (callback != null) {
                            callback.onSuccess(code, msg, data);
                        }
                    }

                    @Override
                    public void onFailure(BanmaNetError error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    public void requestSupportInfo(ImSupportInfoRequestParam param, ImApiRequest.ResponseCallback<ImSupportInfo> callback) {
        new SupportInfoRequest(supportInfoCache).execute(param, callback);
    }

    public void sendRequest(ImSupportInfoRequestParam param, ImApiRequest.ResponseCallback<ImSupportInfo> callback) {
        requestSupportInfo(param, callback);
    }

    public ImSupportInfo getSupportInfoFromCache(String key) {
        return supportInfoCache.get(key);
    }

    public void removeSupportInfoCache(String key) {
        supportInfoCache.remove(key);
    }

    public void sendRequest(ImChatInfoRequestParam param, ImApiRequest.ResponseCallback<ImChatInfoResponse> callback) {
        new FetchChatInfoRequest(chatInfoCache).execute(param, callback);
    }

    public ImChatInfoResponse getChatInfoFromCache(ImChatInfoResponse.ChatInfo chatInfo) {
        return chatInfoCache.getChatInfo(chatInfo);
    }

    public void removeChatInfoCache(ImChatInfoResponse.ChatInfo chatInfo) {
        chatInfoCache.removeChatInfo(chatInfo);
    }
}
