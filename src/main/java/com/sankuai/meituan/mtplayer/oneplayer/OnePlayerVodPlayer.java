/*
 * Adapts an MTVideoPlayerView to the VodPlayer interface: it owns one player view, moves it into
 * whatever MTVodPlayerView the caller supplies, and drives it through start, resume, pause and
 * release. Player state, seek, size and extension callbacks become numeric play events with an
 * EVT_ID/EVT_MSG bundle, which go to the HornConfig listener. The public methods and the callbacks
 * share the firstStart, buffering and started flags, which decide when loading-end and first-frame
 * events fire and how a reconnect resumes. On a player error the PageConfig reconnector decides
 * whether to retry; a retry resets the view, rebuilds its data source and either starts or only
 * prepares it. Data sources are kept per URL in playerParam and get buffer and cache settings
 * before each start.
 */
package com.sankuai.meituan.mtplayer.oneplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dianping.networklog.Logan;
import com.meituan.android.mtplayer.video.MTVideoPlayerView;
import com.meituan.android.mtplayer.video.PlayerType;
import com.meituan.android.mtplayer.video.VideoPlayerParam;
import com.meituan.android.mtplayer.video.cache.CacheConfig;
import com.meituan.android.mtplayer.video.callback.BasePresenter;
import com.meituan.android.mtplayer.video.callback.IPlayerStateCallback;
import com.meituan.android.mtplayer.video.callback.SeekCompleteCallback;
import com.meituan.android.mtplayer.video.callback.SimplePlayerStateCallback;
import com.meituan.android.mtplayer.video.error.PlayerError;
import com.meituan.android.mtplayer.video.net.listener.NetStatusListener;
import com.sankuai.meituan.mtlive.core.LiveConstants;
import com.sankuai.meituan.mtlive.core.LiveCoreConfig;
import com.sankuai.meituan.player.vodlibrary.CacheUtil;
import com.sankuai.meituan.player.vodlibrary.FileInfo;
import com.sankuai.meituan.player.vodlibrary.HornConfig;
import com.sankuai.meituan.player.vodlibrary.MetricsStorage;
import com.sankuai.meituan.player.vodlibrary.VodEventListener;
import com.sankuai.meituan.player.vodlibrary.VodPlayer;
import com.sankuai.meituan.player.vodlibrary.view.MTVodPlayerView;

import java.util.HashMap;
import java.util.Map;

public class OnePlayerVodPlayer implements VodPlayer {

    private static final String TAG = "OnePlayerVodPlayer";

    // 播放器状态回调中的状态值
    private static final int MEDIA_ERROR = -1;
    private static final int MEDIA_PREPARED = 2;
    private static final int BUFFERING_END = 3;
    private static final int PLAY_STATUS_PAUSE = 4;
    private static final int BUFFERING_START = 5;
    private static final int MEDIA_COMPLETE = 7;
    private static final int MEDIA_CIRCLE_PLAY = 8;

    // 播放器扩展事件
    private static final int PLAYER_EVENT_VIDEO_DECODE_RENDERED = 3;

    // 对外派发的事件 id
    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_PLAY_LOADING = 2007;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    private static final int PLAY_EVT_VOD_LOADING_END = 2014;
    private static final int PLAY_EVT_VOD_SEEK_COMPLETE = 2019;
    private static final int PLAY_WARNING_RECONNECT = 2103;
    private static final int PLAY_EVT_PLAY_PAUSE = 3001;
    private static final int PLAY_EVT_VOD_PLAY_STATUS_UPDATE = 3011;
    private static final int PLAY_EVT_START_LOOP = 6001;

    /**
     * Bundle keys under which notifyPlayEvent stores the event id and message; EVT_PARAM1 and
     * EVT_PARAM2 carry width and height for resolution changes.
     */
    private static final String EVT_ID = "EVT_ID";
    private static final String EVT_MSG = "EVT_MSG";
    private static final String EXTRA_EVENT_PARAM1 = "EVT_PARAM1";
    private static final String EXTRA_EVENT_PARAM2 = "EVT_PARAM2";

    /**
     * Last URL passed to startVodPlay. startVodPlay compares against it to decide whether the
     * first-frame event fires again, and buildDataSource matches it against playerParam to reuse
     * the data source.
     */
    private String playUrl;
    private MetricsStorage vodConfig;
    private PlayerConfig config;
    private PageConfig reconnector;

    private FileInfo statsMonitor;
    // 缓存/预加载配置
    private VideoPlayerParam playerParam;

    private HornConfig vodListener;
    /**
     * Starts false; startVodPlay sets it when the URL differs from playUrl, and resetState sets it
     * too. It is cleared by the first BUFFERING_END after that.
     */
    private boolean firstStart;
    /**
     * Set on BUFFERING_START and cleared on prepared, pause or buffering end, so a loading-end
     * event is sent only for a buffering period that was announced.
     */
    private boolean buffering;
    private String bid;
    private Object playerType;
    private float speed = 1f;
    /**
     * Whether the caller wants playback running: set by startVodPlay and resume, cleared by pause,
     * and read by reconnect to choose start over prepare.
     */
    private boolean started;

    private Context context;
    private MTVideoPlayerView playerView = null;


    /**
     * Only the decode-rendered extension event is forwarded. It goes out as a status-update event
     * with a null bundle, straight to the listener, so no EVT_ID/EVT_MSG are added.
     */
    private BasePresenter playerEventCallback = new BasePresenter() {
        @Override
        public void onEvent(int event, Bundle bundle) {
            logMsg("IPlayerEventCallBack onevent: " + event);

            if (event == PLAYER_EVENT_VIDEO_DECODE_RENDERED && vodListener != null) {
                vodListener.onPlayEvent(OnePlayerVodPlayer.this,
                        PLAY_EVT_VOD_PLAY_STATUS_UPDATE, null);
            }
        }
    };

    private final IPlayerStateCallback playStateCallback = new SimplePlayerStateCallback() {

        @Override
        public void onPlayProgressChanged(int i, int i1, int i2) {
            // 无用回调；
        }

        @Override
        public void onPlayStateChanged(int state, PlayerError error) {
            logMsg("onPlayStateChanged111: " +
                    state + ", mIsFirstStart: " + firstStart);
            switch (state) {
                case MEDIA_ERROR:
                    // Errors go to the reconnector first. Only when it declines to retry is the
                    // error reported, with the player's error code used as the event id. A null
                    // error with no retry is dropped and no event is sent.
                    if (!reconnector.tryReconnect()) {
                        if (error == null) {
                            return;
                        }
                        logMsg("onPlayStateChanged error: " + error.errorType + ", " + error.errorCode);
                        notifyPlayEvent(error.errorCode,
                                "播放器出错,不再重连", null);
                    }
                    break;
                case MEDIA_COMPLETE:
                    notifyPlayEvent(PLAY_EVT_PLAY_END, "正常播放完毕", null);
                    break;
                case MEDIA_PREPARED:
                    // Buffering is cleared so a BUFFERING_END arriving without a BUFFERING_START
                    // sends no loading-end event. The reconnector is told about the prepare after
                    // the prepared event has been sent.
                    buffering = false;
                    notifyPlayEvent(PLAY_EVT_VOD_PLAY_PREPARED, "流信息解析成功", null);
                    reconnector.onPrepared();
                    break;
                case BUFFERING_START:
                    buffering = true;
                    notifyPlayEvent(PLAY_EVT_PLAY_LOADING, "播放器开始缓冲", null);
                    break;
                // Each buffering end is reported as play begin. Loading end goes out only after an
                // announced start, and first frame only once per URL. Example: for a new URL, the
                // sequence prepared, BUFFERING_START, BUFFERING_END sends LOADING, LOADING_END,
                // PLAY_BEGIN, then RCV_FIRST_I_FRAME. A later BUFFERING_END with no start sends
                // only PLAY_BEGIN.
                case BUFFERING_END:
                    if (buffering) {
                        buffering = false;
                        notifyPlayEvent(PLAY_EVT_VOD_LOADING_END, "播放器缓冲结束", null);
                    }
                    notifyPlayEvent(PLAY_EVT_PLAY_BEGIN, "播放器开始播放", null);
                    if (firstStart) {
                        firstStart = false;
                        notifyPlayEvent(PLAY_EVT_RCV_FIRST_I_FRAME, "播放器渲染首帧", null);
                    }
                    break;
                case MEDIA_CIRCLE_PLAY:
                    notifyPlayEvent(PLAY_EVT_START_LOOP, "循环播放开始", null);
                    break;
                case PLAY_STATUS_PAUSE:
                    // A pause during buffering closes that buffering period first, so listeners
                    // see loading end before pause.
                    if (buffering) {
                        notifyPlayEvent(PLAY_EVT_VOD_LOADING_END, "播放器缓冲结束", null);
                        buffering = false;
                    }
                    notifyPlayEvent(PLAY_EVT_PLAY_PAUSE, "播放器暂停", null);
                    break;
                default:
                    break;
            }
        }
    };
    private SeekCompleteCallback seekCallback = new SeekCompleteCallback() {
        @Override
        public void onSeekComplete() {
            logMsg("onSeekComplete");
            notifyPlayEvent(PLAY_EVT_VOD_SEEK_COMPLETE, "seek completed", null);
        }
    };
    NetStatusListener netStatusListener = new NetStatusListener() {
    };

    private MTVideoPlayerView.VideoSizeChangedCallback videoSizeCallback = new MTVideoPlayerView.VideoSizeChangedCallback() {
        @Override
        public void onVideoSizeChanged(View view, int width, int height) {
            logMsg("onVideoSizeChanged, width:" + width + " , height: " + height);
            // Width and height also go into EVT_PARAM1 and EVT_PARAM2. For example, 1280 by 720
            // sends the message "1280x720" with those two ints.
            if (vodListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_EVENT_PARAM1, width);
                bundle.putInt(EXTRA_EVENT_PARAM2, height);
                notifyPlayEvent(PLAY_EVT_CHANGE_RESOLUTION,
                        width + "x" + height, bundle);
            }
        }
    };

    private PageConfig.ReconnectCallback reconnectCallback = new PageConfig.ReconnectCallback() {

        @Override
        public void onReconnectStart() {
            // The listener is warned before the rebuild. reconnect() then resets the view and
            // reopens the current URL.
            logMsg("begin reconnect");
            notifyPlayEvent(PLAY_WARNING_RECONNECT, "播放器开始重连", null);
            reconnect();
        }

        @Override
        public void onReconnectFailed() {
            logMsg("onReconnectFailed");
        }

        @Override
        public void onReconnectSucceed() {
            logMsg("onReconnectSucceed");
            // A successful reconnect is reported as loading end, which closes the loading state
            // the failure left open.
            notifyPlayEvent(PLAY_EVT_VOD_LOADING_END, "播放器重连成功", null);
        }

        @Override
        public void onLog(String s) {
            logMsg(s);
        }
    };

    /**
     * The view is created and wired to this object's callbacks here, before setPlayerView or
     * startVodPlay is ever called.
     */
    public OnePlayerVodPlayer(Context context, String bid) {
        this.context = context;
        this.bid = bid;
        playerView = new MTVideoPlayerView(context);
        playerView.setBusiness(bid);
        vodConfig = new MetricsStorage();
        reconnector = new PageConfig(reconnectCallback);
        statsMonitor = new FileInfo(this);

        initCallbacks();
    }

    private void initCallbacks() {
        playerView.setPlayStateCallback(playStateCallback);
        playerView.setSeekCompleteCallback(seekCallback);
        playerView.setNetStatusListener(netStatusListener);
        playerView.setVideoSizeChangedCallback(videoSizeCallback);
        playerView.setIPlayerEventCallBack(playerEventCallback);
    }

    @Override
    public int getPosition() {
        // Each getter returns a neutral value (0 or false) when there is no view.
        if (playerView != null) {
            return playerView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (playerView != null) {
            return playerView.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    @Override
    public void resume() {
        // Restarts the current source without rebuilding the data source, unlike startVodPlay.
        // Setting started makes a later reconnect start rather than only prepare.
        logMsg("resume");
        if (playerView != null) {
            started = true;
            playerView.start();
            if (statsMonitor != null) {
                statsMonitor.onStart();
            }
        }
    }

    @Override
    public void pause() {
        logMsg("pause");
        started = false;
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void setLoop(boolean loop) {
        logMsg("setLoop: " + loop);
        if (playerView != null) {
            playerView.setLooping(loop);
        }
    }

    @Override
    public void setPlayerView(MTVodPlayerView vodPlayerView) {
        logMsg("setPlayerView: " + vodPlayerView);
        if (vodPlayerView == null) {
            return;
        }
        // A View can have only one parent, so the player view is detached from any earlier
        // container before it is added. Attaching again to the same container returns early, with
        // no remove and add.
        ViewParent parent = playerView.getParent();
        if (parent == vodPlayerView) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(playerView);
        }
        // 将播放器view添加到MTVodPlayerView中
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        vodPlayerView.addView(playerView, params);
        playerView.requestLayout();
        vodPlayerView.requestLayout();
    }

    private void updatePlayerType() {
        if (playerView == null) {
            return;
        }
        PlayerType realPlayerType;
        // An Integer type picks XPLAYER only when it equals TYPE_XPLAYER.ordinal() and the switch
        // for bid allows it. Any other integer gives TYPE_ANDROID. A null or non-Integer value
        // falls back to the switch alone.
        if (playerType instanceof Integer) {
            int playerTypeConstant = (int) playerType;
            logMsg("setPlayerView mPlayerType: " + playerTypeConstant);

            if (playerTypeConstant == PlayerType.TYPE_XPLAYER.ordinal() &&
                    CacheUtil.isEnabled(bid, LiveConstants.XPLAYER)) {
                realPlayerType = PlayerType.TYPE_XPLAYER;
            } else {
                realPlayerType = PlayerType.TYPE_ANDROID;
            }
        } else {
            if (CacheUtil.isEnabled(bid, LiveConstants.XPLAYER)) {
                realPlayerType = PlayerType.TYPE_XPLAYER;
            } else {
                realPlayerType = PlayerType.TYPE_ANDROID;
            }
        }
        logMsg("setPlayerView get realPlayerType: " +
                realPlayerType + ", mBid: " + bid);
        playerView.setPlayerType(realPlayerType);
    }

    @Override
    public void setVodListener(HornConfig listener) {
        logMsg("setVodListener: " + listener);
        vodListener = listener;
        if (statsMonitor != null) {
            statsMonitor.setVodListener(listener);
        }
    }

    @Override
    public int startVodPlay(String url) {
        logMsg("startVodPlay playUrl: " + url +
                ", lastUrl: " + playUrl);

        // An empty or null URL returns 1 and changes no state. Otherwise the method returns 0.
        if (TextUtils.isEmpty(url)) {
            return 1;
        }
        // Replaying the same URL leaves firstStart as it is, so the first-frame event is not
        // repeated.
        if (!url.equals(playUrl)) {
            firstStart = true;
        }

        started = true;
        // The data source must be in place before start() is called on the view.
        prepareDataSource(url);
        playerView.start();
        if (statsMonitor != null) {
            statsMonitor.onStart();
        }
        return 0;
    }

    private void prepareDataSource(String url) {
        playUrl = url;
        // Player type and buffer size are set before setDataSource, so the new source opens with
        // them. Display options are applied only when config is present.
        updatePlayerType();
        applyBufferConfig();
        playerView.setDataSource(buildDataSource());

        if (playerView != null && config != null) {
            playerView.setDisplayOpaque(config.displayOpaque);
        }
        if (playerView != null && config != null) {
            playerView.setEnableKeepLastFrame(config.enableKeepLastFrame);
        }
    }

    private void applyBufferConfig() {
        if (playerView == null || vodConfig == null) {
            return;
        }
        // A maximum of zero, a negative value or the UNSET marker falls back to the global
        // kilobyte setting. For example, 2048 KB becomes 2,097,152 bytes. If that is also not
        // positive, no maximum is set.
        long maxBufferSize = vodConfig.getMaxBufferSize();
        if (maxBufferSize <= 0 || maxBufferSize == MetricsStorage.UNSET_BUFFER_SIZE) {
            maxBufferSize = (LiveCoreConfig.getInstance().getMaxBufferSizeKb()) * 1024;
        }
        if (maxBufferSize > 0) {
            playerView.setMaxBufferSize(maxBufferSize);
        }

        // The same interval goes to the view and to statsMonitor so both run on one progress
        // cadence. Zero or negative leaves both as they are.
        if (vodConfig.getProgressInterval() > 0) {
            playerView.setProgressCallbackInterval(vodConfig.getProgressInterval());
            if (statsMonitor != null) {
                statsMonitor.setProgressInterval(vodConfig.getProgressInterval());
            }
        }
    }

    @Override
    public void setEventListener(VodEventListener l) {
    }

    @Override
    public void release() {
        logMsg("release");
        // resetState runs first, putting firstStart, buffering, speed and the reconnector back to
        // their initial state. The callbacks are then cleared before the view is released.
        resetState();
        if (playerView != null) {
            playerView.setPlayStateCallback(null);
            playerView.setSeekCompleteCallback(null);
            playerView.setNetStatusListener(null);
            playerView.setVideoSizeChangedCallback(null);
            playerView.setIPlayerEventCallBack(null);
            playerView.release();
        }
        if (statsMonitor != null) {
            statsMonitor.release();
        }
    }

    @Override
    public int getKernelType() {
        // Returns 1 for the XPLAYER kernel, 3 for any other player type, and 0 when there is no
        // view.
        if (playerView != null) {
            if (playerView.getPlayerType() == PlayerType.TYPE_XPLAYER) {
                return 1;
            } else {
                return 3;
            }
        }
        return 0;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        if (playerView == null) {
            // With no view, a fresh empty map is returned instead of null.
            return new HashMap<String, Object>();
        } else {
            return playerView.getDebugInfo();
        }
    }

    // **************** 私有方法 ****************

    private void resetState() {
        // firstStart goes back to true so the next first frame is reported again.
        buffering = false;
        firstStart = true;
        speed = 1f;
        reconnector.reset();
    }

    private void reconnect() {
        if (playerView != null) {
            // The view is reset and given the same URL again. buildDataSource returns the existing
            // playerParam because the URL has not changed. Buffer config is reapplied because
            // reset may clear it.
            playerView.reset();
            applyBufferConfig();
            playerView.setDataSource(buildDataSource());
            if (started) {
                playerView.start();
            } else {
                playerView.prepare();
            }
        }
    }

    private void logMsg(String msg) {
        // The instance hash and current URL are included so logs from several players can be told
        // apart.
        String logMsg = TAG + ":" + "msg: " + msg +
                ", player-instance: " + hashCode() + ", playUrl : " + playUrl;
        Log.d(TAG, logMsg);
        Logan.w(logMsg, 3);
    }

    private void notifyPlayEvent(int evtId, String msg, Bundle params) {
        logMsg("onPlayStateChanged222 eventId: " + evtId + ", eventMsg: " + msg);

        if (vodListener != null) {
            // A caller-supplied bundle is modified in place, and EVT_ID and EVT_MSG overwrite any
            // keys of those names. Without a listener nothing is built or sent.
            if (params == null) {
                params = new Bundle();
            }
            params.putInt(EVT_ID, evtId);
            params.putString(EVT_MSG, msg);

            vodListener.onPlayEvent(this, evtId, params);
        }
    }

    private VideoPlayerParam buildDataSource() {
        // The param is reused while the URL is unchanged, which keeps its cache set-up across
        // reconnects and replays.
        if (playerParam != null && TextUtils.equals(playerParam.getUrl(), playUrl)) {
            return playerParam;
        }

        if (playerParam != null) {
            // The old param is released before being replaced, since it is no longer referenced
            // afterwards.
            playerParam.release();
        }
        playerParam = new VideoPlayerParam(playUrl);
        // The shared "MRNVideoCache" cache is on by default. With config present, useDefaultCache
        // decides whether it is enabled as well as the explicit CacheConfig.
        boolean enableCache = true;
        if (config != null) {
            // 外部有配置缓存信息
            CacheConfig cacheConfig = new CacheConfig();
            cacheConfig.setCacheCount(config.cacheCount);
            cacheConfig.setCacheMode(config.cacheMode);
            cacheConfig.setCacheSizeMb(config.cacheSizeMb);
            cacheConfig.setCachePriority(config.cachePriority);
            cacheConfig.setCacheTtl(config.cacheTtl);
            cacheConfig.setCacheEnabled(config.cacheEnabled);

            playerParam.setCacheConfig(cacheConfig);

            enableCache = config.useDefaultCache;
        }
        if (enableCache) {
            playerParam.enableCache(context, "MRNVideoCache");
        }
        return playerParam;
    }

    /**
     * 配置
     */
    private static class PlayerConfig {
        /**
         * prepareDataSource applies displayOpaque and enableKeepLastFrame. buildDataSource copies
         * the cache fields into a CacheConfig, and useDefaultCache controls the default cache.
         */
        boolean displayOpaque;
        boolean enableKeepLastFrame;

        int cacheCount;
        int cacheMode;
        int cachePriority;
        int cacheTtl;
        int cacheSizeMb;
        boolean cacheEnabled;

        boolean useDefaultCache;
    }
}
