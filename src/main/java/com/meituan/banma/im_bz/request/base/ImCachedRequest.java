/*
 * Keeps one bean in memory, backed by a persisted copy and an MSI data channel, and refreshes it
 * from the network. loadLocalData or getData fills cachedData from the subclass's readLocalData.
 * fetchRemote always sends the request, while fetchIfMissing sends it only when memory is empty.
 * The subscriber from createCallback first writes a successful response to memory, the MSI channel
 * and DataBoard, then calls the subclass's onSuccess; failures go straight to onFailure. Cache
 * keys are per user because they include the current user token.
 */
package com.meituan.banma.im_bz.request.base;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.model.BasePresenter;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.util.ImUtils;

/**
 * 网络数据缓存请求基类
 * <p>
 * 处理数据缓存、发起网络请求与响应数据的更新，由子类来进行特定的异常处理
 */
public abstract class ImCachedRequest<T extends BaseBean> extends BasePresenter {

    // 请求标识
    protected final int requestType = 10101;

    /**
     * Simple class name of the concrete subclass, used as the log tag.
     */
    private final String logTag = getClass().getSimpleName();
    // 数据
    public T cachedData;

    public ImCachedRequest() {
    }

    /**
     * 子类需实现的抽象方法
     */
    // 缓存对应的key前缀
    protected abstract String getBaseCacheName();

    // 读取本地缓存
    protected abstract T readLocalData();

    // 读MSI对应的数据key
    protected abstract String getStorageKey();

    public abstract void onSuccess(int code, String msg, T data);

    public abstract void onFailure(BanmaNetError error);

    /**
     * 从磁盘中读取缓存的数据
     */
    public void loadLocalData() {
        // Replaces the in-memory copy with whatever readLocalData returns, including null.
        cachedData = readLocalData();
    }

    /**
     * 调用远程接口拉取新数据
     * <p>
     * 由外界主动调用，会在内部调用接口
     */
    public void fetchRemote() {
        sendRequest(requestType);
    }

    /**
     * 拉取新数据
     * <p>
     * 如果没有有缓存的数据，会调用接口获取新数据
     */
    public void fetchIfMissing() {
        // Only the in-memory copy is checked; call loadLocalData or getData first if data on disk
        // should prevent a network call.
        if (cachedData == null) {
            sendRequest(requestType);
        }
    }

    /**
     * 缓存Key
     * <p>
     * 根据BaseCacheName生成满足格式的Key
     */
    protected String getCacheKey() {
        // For a base name of local_permission_list_cache and a token of abc, the key is
        // local_permission_list_cache_abc, so each user's data is stored apart.
        return getBaseCacheName() + "_" + ImBzPresenter.getInstance().getUserToken();
    }

    /**
     * 返回缓存中的数据，如果有，否则从磁盘中读
     */
    public T getData() {
        // If the disk read returns null, cachedData stays null and each later getData reads the
        // disk again.
        if (cachedData == null) {
            loadLocalData();
        }
        return cachedData;
    }

    /**
     * 清空缓存数据
     */
    public void clearCache() {
        cachedData = null;
        // The MSI channel and the persisted entry are both overwritten with an empty string, not
        // removed.
        ImUtils.sendEvent(getStorageKey(), "");
        DataBoard.getInstance().putQuietly(getCacheKey(), "");
    }

    /**
     * 用新数据覆盖缓存数据，并写持久化存储，有IO消耗
     *
     * @param data
     */
    protected void refreshAndCacheData(T data) {
        Logger.info(logTag, "refreshAndCacheData.");
        // 网络请求数据为空
        if (data == null) return;
        // Memory is updated before serialization, so if toJson or a write throws, cachedData holds
        // the new data while storage may keep the old.
        cachedData = data;
        try {
            String json = JsonUtil.toJson(data);
            // 写MSI数据源
            ImUtils.sendEvent(getStorageKey(), json);
            // 写持久化存储
            DataBoard.getInstance().putQuietly(getCacheKey(), json);
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * 网络回调
     */
    protected BaseSubscriber<T> createCallback() {
        BaseSubscriber<T> callback = new BaseSubscriber<T>() {

            @Override
            public void onSuccess(int code, String msg, T data) {
                // 先缓存到本地
                refreshAndCacheData(data);
                // The cache refresh runs before the subclass's onSuccess, so that method already
                // sees cachedData updated; null data skips the refresh but onSuccess is still
                // called.
                ImCachedRequest.this.onSuccess(code, msg, data);
                ImCachedRequest.this.finishRequest();
            }

            @Override
            public void onFailure(BanmaNetError error) {
                ImCachedRequest.this.onFailure(error);
                ImCachedRequest.this.finishRequest();
            }
        };
        return callback;
    }
}
