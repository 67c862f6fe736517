/*
 * Implements the mtShare API by sending each request, chosen by its numeric type, to one of
 * several share flows. Some flows send directly through ShareSender or ShareHelper. Others launch
 * a share activity whose outcome comes back through a listener registered under this instance's
 * hash code. The share entry wraps the host ApiCallback in a ResultCallback and dispatchShare
 * picks the flow. Several flows first run checkShareParams, which resolves the image and fills a
 * missing appId. State carries across calls: shareImage sets enabled before the channel helpers
 * read it, and each registration overwrites the static currentListenerHash so only the newest
 * listener reports.
 */
package com.meituan.msi.addapter.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.ResultCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResponder;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.FeatureSwitch;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels.Channel;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.ShareListener.ShareResult;
import com.sankuai.android.share.callback.TextShareListener;
import com.sankuai.android.share.helper.PosterLayoutHelper;
import com.sankuai.android.share.helper.ShareHelper;
import com.sankuai.android.share.interfaces.ShareFailure.Detail;
import com.sankuai.android.share.sender.ShareSender;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Collections;

/**
 * 分享接口
 */
public class IMTShare implements IShare {

    /**
     * Set by shareImage just before shareToChannel, shareToTencentChannel or shareWithDialog read
     * it as the local-image flag. Because it is instance state, it holds whatever the last
     * shareImage call on this object left.
     */
    boolean enabled = false;
    /**
     * Identity hash of the ResultCallback from the most recent registerShareCallback. It is
     * static, so it is shared by every instance, and a later registration silences the listener of
     * an earlier one.
     */
    private static int currentListenerHash;

    @MsiApiDefaultImpl
    @Override
    public void share(@NonNull MTShareParam param, @NonNull ApiCallback callback) {
        // The ApiCallback is cast to ApiContext to build the responder, so the callback passed in
        // must also be an ApiContext or the cast throws ClassCastException.
        dispatchShare(new ApiResponder((ApiContext) callback), param, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Only an MTShareResponse, which the password flow produces, is passed through.
                // Any other value, such as the null from the registered share listener, becomes a
                // success with null.
                if (result instanceof MTShareResponse) {
                    callback.onSuccess(result);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Type 0 sends straight to the friend channel when channel is WXSceneSession and opens the
     * channel dialog otherwise. Types with no branch here, such as 4 or any value above 7, return
     * without sending a result or an error.
     */
    public void dispatchShare(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        if (param.type == 0) { // 跳到对应的渠道分享
            if (TextUtils.equals(param.channel, "WXSceneSession")) {
                shareToWeixinFriend(responder, param, callback);
            } else {
                shareToChannelDialog(responder, param, callback);
            }
        } else if (param.type == 1) { // 分享到微信朋友
            // 分享小程序
            if (TextUtils.isEmpty(param.path)) {
                // Type 1 needs a mini-program path. Without one it is rejected before any
                // parameter check runs.
                responder.sendErrorResult(500, "not support", ApiResultSender.businessError(20029));
                return;
            }
            shareLocalImage(responder, param, callback);
        } else if (param.type == 2) { // 分享图片
            shareImage(responder, param, callback);
        } else if (param.type == 3) { // 口令分享
            sharePassword(responder, param, callback);
        } else if (param.type == 5) { // Web分享
            shareWebLink(responder, param, callback);
        } else if (param.type == 6) {
            shareByCommonDialog(responder, param, callback);
        } else if (param.type == 7) { //海报分享
            sharePoster(responder, param, callback);
        }
    }

    /**
     * Poster sharing skips checkShareParams, so the appId fallback and the unsupported-template
     * rejection do not apply here.
     */
    private void sharePoster(ApiResponder responder, final MTShareParam param, final ResultCallback callback) {
        // posterConfig is dereferenced without a null check, so a type 7 request must carry a
        // poster config.
        SharePosterConfig posterConfig = param.posterConfig;
        ShareBaseBean shareBaseBean = buildShareBean(param);
        // The poster flags are set after buildShareBean, which has already applied the default URL
        // and any template bean from param.
        shareBaseBean.setWxTimelineTitle(param.wxTimeLineTitle);
        shareBaseBean.setPosterShare(true);
        shareBaseBean.setShowQrCode(posterConfig.showQrCode);
        // Copies each SharePosterConfig field one to one into the library's PosterConfig.
        // mainTitle maps to the poster main title and imageUrl to the poster image string.
        PosterConfig liteConfig = new PosterConfig();
        liteConfig.setPosterTitle(posterConfig.posterTitle);
        liteConfig.setPosterMainTitle(posterConfig.mainTitle);
        liteConfig.setPosterImageString(posterConfig.imageUrl);
        liteConfig.setLogoImageUrl(posterConfig.logoImageUrl);
        liteConfig.setQrCodeDesc(posterConfig.qrCodeDesc);
        liteConfig.setQrCodeJumpUrl(posterConfig.qrCodeJumpUrl);
        liteConfig.setHidePosterMainTitle(posterConfig.isHideMainTitie);
        shareBaseBean.setPosterConfig(liteConfig);
        launchShareActivity(responder, callback, shareBaseBean);
    }

    @VisibleForTesting
    boolean checkShareParams(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        // A non-network image has to be resolved through the component manager, so without one the
        // check fails here, before prepareShareImage would dereference it. Because an empty
        // imageUrl is not a network URL, it is also rejected here when there is no component
        // manager.
        if (!URLUtil.isNetworkUrl(param.imageUrl) && responder.getComponentManager() == null) {
            responder.sendErrorResult(500, "failed to get FileProvider", ApiResultSender.businessError(20012));
            return false;
        }
        // prepareShareImage fails only when a local path does not resolve to an existing file. As
        // a side effect it fills param.localImage.
        if (!prepareShareImage(responder, param)) {
            responder.sendErrorResult(500, "file is null", ApiResultSender.businessError(20003));
            return false;
        }
        // Falls back to the container's bundleId. The second check catches a container that has no
        // bundleId either.
        if (TextUtils.isEmpty(param.appId)) {
            param.appId = responder.getContainerInfo().bundleId;
        }

        if (TextUtils.isEmpty(param.appId)) {
            responder.sendErrorResult(400, "no appId", ApiResultSender.businessError(20029));
            return false;
        }

        // This is the raw template number, before buildMiniProgramBean lowers it. Raw values
        // above 4 are refused, while raw 1 to 4 can reach the template builder.
        if (param.shareTemplate > 4) {
            responder.sendErrorResult(500, "不支持的小程序模版类型", ApiResultSender.businessError(20025));
            return false;
        }
        return true;
    }

    /**
     * Uses the same dialog action as shareToChannelDialog, but carries a single ShareBaseBean,
     * built after checkShareParams, instead of a per-channel array.
     */
    private void shareByCommonDialog(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        if (!checkShareParams(responder, param, callback)) {
            return;
        }
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        ShareBaseBean shareBaseBean = buildShareBean(param);
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.setPackage(MsiContext.getContext().getPackageName());
        // The listener key is this instance's hashCode as a string. The intent carries the same
        // key that the next line registers, so the activity's report reaches that listener.
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, responder);
        responder.startActivityForResult(intent, 97);
    }


    /**
     * Sends directly to the friend channel without checkShareParams or buildShareBean. Neither the
     * appId fallback nor the default URL applies, and the image is passed as a URL string.
     */
    private void shareToWeixinFriend(ApiResponder responder, MTShareParam param, final ResultCallback callback) {

        ShareBaseBean shareBaseBean = new ShareBaseBean(
                param.title,
                param.content,
                param.url,
                param.imageUrl
        );
        shareBaseBean.setCid(param.cid);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParams(param.extraParameters.toString());
        }
        ShareSender sender = new ShareSender(MsiContext.getContext(), Channel.WEIXIN_FRIEDN);
        sender.share(shareBaseBean, new ShareResultAdapter(callback, param, responder));
    }

    private void shareToChannelDialog(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        final Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        Bundle bundle = new Bundle();
        // The keys are channel flags from the same bit set that onProgress maps, and every listed
        // flag gets the same bean.
        final SparseArray dataInfoSet = new SparseArray<>();
        final ShareBaseBean data = new ShareBaseBean(param.title, param.content, param.url);
        data.setWxTimelineTitle(param.wxTimeLineTitle);
        data.setCid(param.cid);
        data.setImageUrl(param.imageUrl);
        if (param.extraParameters != null) {
            data.setExtraParams(param.extraParameters.toString());
        }
        dataInfoSet.put(512, data);
        dataInfoSet.put(2, data);
        dataInfoSet.put(256, data);
        dataInfoSet.put(128, data);
        dataInfoSet.put(1024, data);
        // The array is wrapped in a Bundle stored under extra_share_data. The other launches put a
        // ShareBaseBean directly under that key.
        bundle.putSparseParcelableArray("extra_share_data", dataInfoSet);
        intent.putExtra("extra_share_data", bundle);
        intent.setPackage(MsiContext.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, responder);
        responder.startActivityForResult(intent, 97);
    }


    private void registerShareCallback(String callbackId, final ResultCallback callback, final ApiResponder responder) {
        // Recorded before registering so the listener's identity check compares against this
        // callback. If a second share starts before the first finishes, it overwrites this value
        // and the first listener then drops its result.
        currentListenerHash = System.identityHashCode(callback);
        // The registry id is the instance hashCode, so every share started from one instance
        // registers under the same id.
        ShareActivity.ListenerRegistry.register(callbackId, new ShareListener() {
            @Override
            public void onResult(Channel channel, ShareResult result) {
                if (currentListenerHash != System.identityHashCode(callback)) {
                    //快速二次分享时，忽略前一次分享的结果
                    return;
                }
                // Failures and cancels go to the responder, while success goes to the
                // ResultCallback, which share turns into a success with null.
                switch (result) {
                    case FAILED:
                        responder.sendErrorResult(500, "failed", ApiResultSender.businessError(20001));
                        break;
                    case CANCEL:
                        responder.sendErrorResult(500, "cancel", ApiResultSender.commonError(10017));
                        break;
                    case COMPLETE:
                        callback.onSuccess(null);
                        break;
                }
            }

            @Override
            public void onProgress(int channelFlag) {
                // 点击分享渠道后返回点击的渠道值，将值转换成对外的渠道值返回
                final JsonObject innerData = responder.getRequest().getInnerArgs();
                if (innerData == null) {
                    return;
                }
                final JsonElement value = innerData.get("taskId");
                if (value == null) {
                    return;
                }
                String taskId = value.isJsonPrimitive() ? value.getAsString() : null;
                if (taskId == null) {
                    MsiLogger.log("Share InnerArg error: " + value);
                    return;
                }
                final int stype;
                // Maps a single-bit channel flag to the external channel number. Flags 1 through
                // 512 map in order to 1 through 10, 1024 gives 12, 2048 gives 11, 4096 gives 13
                // and 8192 gives 14; for example, flag 4 becomes 3. Any other value, including a
                // flag with several bits set, becomes -1 and is logged, but the event is still
                // dispatched.
                switch (channelFlag) {
                    case 1:
                        stype = 1;
                        break;
                    case 2:
                        stype = 2;
                        break;
                    case 4:
                        stype = 3;
                        break;
                    case 8:
                        stype = 4;
                        break;
                    case 16:
                        stype = 5;
                        break;
                    case 32:
                        stype = 6;
                        break;
                    case 64:
                        stype = 7;
                        break;
                    case 128:
                        stype = 8;
                        break;
                    case 256:
                        stype = 9;
                        break;
                    case 512:
                        stype = 10;
                        break;
                    case 1024:
                        stype = 12;
                        break;
                    case 2048:
                        stype = 11;
                        break;
                    case 4096:
                        stype = 13;
                        break;
                    case 8192:
                        stype = 14;
                        break;
                    default:
                        stype = -1;
                        MsiLogger.log("Share Channel error: " + taskId + ", " + channelFlag);
                        break;
                }

                EventDispatcher dispatcher = responder.getDispatcher();
                // The channel number goes in the event payload and the taskId goes in its inner
                // data.
                BroadcastEvent event = new BroadcastEvent("MTShare.onClickChannel", Collections.singletonMap("channel", stype));
                event.setInnerData(Collections.singletonMap("taskId", taskId));
                dispatcher.dispatch(event);
            }
        });
    }


    /**
     * checkShareParams runs first; it loads param.localImage and fills appId before the bean is
     * built. localImage is set only for a local file or when there is no http image, and it may be
     * null if decoding or capture fails.
     */
    private void shareLocalImage(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        if (!checkShareParams(responder, param, callback)) {
            return;
        }
        ShareBaseBean shareBaseBean = buildShareBean(param);
        // resolveContext returns the Activity only when the feature switch is on and an Activity
        // is present, and the app context otherwise.
        ShareSender sender = new ShareSender(resolveContext(responder), Channel.WEIXIN_FRIEDN);
        sender.setImage(param.localImage);
        sender.share(shareBaseBean, new ShareResultAdapter(callback, param, responder));
    }

    /**
     * 构建分享的对象
     */
    private ShareBaseBean buildShareBean(MTShareParam param) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(
                param.title,
                param.content
        );

        shareBaseBean.setCid(param.cid);
        shareBaseBean.setAppId(param.appId);
        shareBaseBean.setMiniProgramPath(param.path);
        shareBaseBean.setImageUrl(param.imageUrl);
        // A missing URL is replaced by a default and written back into param, so later reads of
        // param.url also see the default.
        if (TextUtils.isEmpty(param.url)) {
            param.url = "http://i.app.example/";
        }

        shareBaseBean.setUrl(param.url);
        shareBaseBean.setMiniProgramType(param.shareMiniProgramType);
        shareBaseBean.setWithShareTicket(param.withShareTicket);
        // When it builds a bean, buildMiniProgramBean lowers param.shareTemplate by one, so
        // setTemplateType receives the zero-based value. For example, raw 2 with a config becomes
        // 1, the deal layout. Without a config, or with a raw value of 0 or below, no template is
        // attached and param keeps its raw value.
        MiniProgramBaseBean miniProgramBean = buildMiniProgramBean(param);
        if (miniProgramBean != null) {
            shareBaseBean.setTemplateType(param.shareTemplate);
            shareBaseBean.setMiniProgramBean(miniProgramBean);
            shareBaseBean.setShareSource(param.shareSource);
        }
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParams(param.extraParameters.toString());
        }
        return shareBaseBean;
    }

    private MiniProgramBaseBean buildMiniProgramBean(MTShareParam param) {
        MiniProgramBaseBean miniProgramBaseBean = null;
        // A bean needs both a positive template number and a config. The decrement is written into
        // param, and buildShareBean reads the lowered value after this returns.
        if (param.shareTemplate > 0 && param.shareTemplateConfig != null) {
            //模版序号减一后 poi:0,deal:1,hotel:2,movie:3
            param.shareTemplate = param.shareTemplate - 1;
            MTShareTemplateConfig config = param.shareTemplateConfig;
            miniProgramBaseBean = new MiniProgramBaseBean();
            miniProgramBaseBean.imageUrl = param.imageUrl;
            miniProgramBaseBean.addressName = config.address;
            miniProgramBaseBean.landMarkName = config.landmarkName;

            // Only the fields of the selected layout are copied. A zero-based value outside 0 to
            // 3, such as raw 6 on the poster path, keeps only the image, address and landmark set
            // above.
            if (param.shareTemplate == 0) {
                miniProgramBaseBean.poiPhone = config.poiPhone;
                miniProgramBaseBean.poiCategory = config.poiCategory;
                miniProgramBaseBean.poiStar = config.poiStar;
                miniProgramBaseBean.poiPerPrice = config.poiPerPrice;
            } else if (param.shareTemplate == 1) {
                miniProgramBaseBean.dealPoiName = config.dealPoiName;
                miniProgramBaseBean.dealGroupName = config.dealGroupName;
                miniProgramBaseBean.dealGroupPrice = config.dealGroupPrice;
                miniProgramBaseBean.dealMarketPrice = config.dealMarketPrice;
            } else if (param.shareTemplate == 2) {
                miniProgramBaseBean.hotelScore = config.hotelScore;
                miniProgramBaseBean.hotelArea = config.hotelArea;
                miniProgramBaseBean.hotelDescription = config.hotelScoreDesc;
                miniProgramBaseBean.hotelLevel = config.hotelLevel;
            } else if (param.shareTemplate == 3) {
                // movieName receives the cinema name and filmName the movie name, and
                // moviePlayTime takes the show date.
                miniProgramBaseBean.movieName = config.movieCinemaName;
                miniProgramBaseBean.filmName = config.movieName;
                miniProgramBaseBean.filmType = config.movieFilmType;
                miniProgramBaseBean.movieDuration = config.movieDuration;
                miniProgramBaseBean.moviePlayer = config.moviePlayer;
                miniProgramBaseBean.movieLanguageType = config.movieLanguageType;
                miniProgramBaseBean.moviePlayTime = config.movieShowDate;
                miniProgramBaseBean.movieScoreOrHeat = config.movieScoreOrHeat;
            }
        }
        return miniProgramBaseBean;
    }

    private Context resolveContext(ApiResponder responder) {
        if (FeatureSwitch.isEnabled("1221200_84598288_shareTemplate") && responder.getActivity() != null) {
            return responder.getActivity();
        }
        return MsiContext.getContext();
    }

    private boolean prepareShareImage(ApiResponder responder, MTShareParam param) {
        File file = null;
        // A non-empty, non-network path must resolve to an existing file, which is decoded. An
        // empty URL, or one not starting with http, is replaced by a capture of the current
        // activity. An http URL leaves localImage untouched.
        if (!TextUtils.isEmpty(param.imageUrl) && !URLUtil.isNetworkUrl(param.imageUrl)) {
            //处理本地图片
            String imageUrl = responder.getComponentManager().resolvePath(param.imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                file = new File(imageUrl);
                if (!file.exists()) {
                    file = null;
                }
            }
            if (file == null) {
                return false;
            }
            // decodeFile returns null for an image it cannot decode, and that still counts as
            // success here.
            param.localImage = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else if (TextUtils.isEmpty(param.imageUrl) || !param.imageUrl.startsWith("http")) {
            // A null activity or a failed capture leaves localImage null, and this branch still
            // returns true.
            param.localImage = captureActivityScreen(responder.getActivity());
        }
        return true;
    }

    /**
     * Captures the whole window through its decor view, or returns null when there is no activity.
     */
    protected Bitmap captureActivityScreen(Activity activity) {
        if (activity == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return captureView(decor);
    }

    protected static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        //allow the drawing cache
        view.setDrawingCacheEnabled(true);
        try {
            Bitmap bmp = view.getDrawingCache();
            // The cached bitmap belongs to the view and is destroyed in finally, so a copy is made
            // before returning. An OutOfMemoryError during the copy yields null instead of failing
            // the share.
            return bmp != null ? Bitmap.createBitmap(bmp) : null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
    }

    /**
     * 分享图片，需要传图片的URL地址， 可直接分享到微信好友，微信朋友圈，QQ，QQ空间
     */
    private void shareImage(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        if (TextUtils.isEmpty(param.imageUrl)) {
            responder.sendErrorResult(500, "url should not be null!", ApiResultSender.businessError(20030));
            return;
        }
        if (!URLUtil.isNetworkUrl(param.imageUrl) && responder.getComponentManager() == null) {
            responder.sendErrorResult(500, "failed to get FileProvider!", ApiResultSender.businessError(20012));
            return;
        }
        // enabled is reset on every image share and set only for a local path. That path's
        // imageUrl is then replaced by the resolved path, and the later helpers send it together
        // with the local flag.
        enabled = false;
        if (!URLUtil.isNetworkUrl(param.imageUrl) || param.imageUrl.startsWith(File.separator)) {
            //处理本地图片
            String imageUrl = responder.getComponentManager().resolvePath(param.imageUrl);
            enabled = true;
            // 本地图片
            param.imageUrl = imageUrl;
        }
        if (TextUtils.isEmpty(param.channel)) {
            //不传ChannelID时，直接打开shareDialog。
            shareWithDialog(responder, param, callback);
            return;
        }
        // With the QQ feature switch on, the two QQ channels go through shareToTencentChannel
        // instead of ShareSender. Any channel name not listed matches no case and returns without
        // a callback.
        switch (param.channel) {
            case "WXTimeline":
                shareToChannel(responder, param, callback, Channel.WEIXIN_CIRCLE);
                break;
            case "WXSceneSession":
                shareToChannel(responder, param, callback, Channel.WEIXIN_FRIEDN);
                break;
            case "QQ":
                if (FeatureSwitch.isEnabled("1217400_83060344_share_to_qq")) {
                    shareToTencentChannel(responder, param, callback, Channel.QQ);
                    return;
                }
                shareToChannel(responder, param, callback, Channel.QQ);
                break;
            case "QQZone":
                if (FeatureSwitch.isEnabled("1217400_83060344_share_to_qq")) {
                    shareToTencentChannel(responder, param, callback, Channel.QZONE);
                    break;
                }
                shareToChannel(responder, param, callback, Channel.QZONE);
                break;
            default:
        }
    }

    /**
     * 生成口令，并按需分享给微信好友
     */
    private void sharePassword(final ApiResponder responder, final MTShareParam param, final ResultCallback callback) {
        // Checks title, url and channel in that order and stops at the first missing one. Only the
        // two friend channel names are accepted.
        if (TextUtils.isEmpty(param.title)) {
            responder.sendErrorResult(500, "param title must not be null!", ApiResultSender.businessError(20031));
            return;
        }
        if (TextUtils.isEmpty(param.url)) {
            responder.sendErrorResult(500, "param url must not be null!", ApiResultSender.businessError(20030));
            return;
        }
        if (TextUtils.isEmpty(param.channel)) {
            responder.sendErrorResult(500, "param channel must not be null!", ApiResultSender.businessError(20031));
            return;
        }
        if (!(TextUtils.equals(param.channel, "WXSceneSession") || TextUtils.equals(param.channel, "WXFriend"))) {
            responder.sendErrorResult(500, "PasswordShare only supported WXFriend channel!", ApiResultSender.businessError(20011));
            return;
        }

        // This first request, to the PASSWORD channel, generates the token. Its content is empty
        // and btnText is passed as the button text.
        final ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, "", param.url, param.imageUrl);
        shareBaseBean.setButtonText(param.btnText);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParams(param.extraParameters.toString());
        }
        ShareHelper.share(MsiContext.getContext(), Channel.PASSWORD, shareBaseBean, new TextShareListener() {

            @Override
            public void onResultMessage(Channel channel, ShareResult result, String value) {
                if (result == ShareResult.COMPLETE) {
                    if (TextUtils.isEmpty(value)) {
                        responder.sendErrorResult(500, "password is empty!", ApiResultSender.businessError(20010));
                        return;
                    }
                    final MTShareResponse response = new MTShareResponse();
                    response.password = value;
                    // With justGeneratePassword set, the token is returned without sending it.
                    // Otherwise the token becomes the content of a second share to the friend
                    // channel, and the same response is reported only once that share completes.
                    if (param.justGeneratePassword) {
                        callback.onSuccess(response);
                    } else {
                        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, value, "", "");
                        if (param.extraParameters != null) {
                            shareBaseBean.setExtraParams(param.extraParameters.toString());
                        }
                        //分享给微信
                        ShareSender sender = new ShareSender(MsiContext.getContext(), Channel.WEIXIN_FRIEDN);
                        sender.share(shareBaseBean, new com.sankuai.android.share.callback.DetailedShareListener() {
                            @Override
                            public void onDetailedResult(Channel channel, ShareResult result, Detail shareError) {
                                switch (result) {
                                    case FAILED:
                                        responder.sendErrorResult(500, "failed", ShareResultAdapter.buildError(ShareResult.FAILED, shareError));
                                        break;
                                    case CANCEL:
                                        responder.sendErrorResult(500, "cancel", ShareResultAdapter.buildError(ShareResult.CANCEL, shareError));
                                        break;
                                    case COMPLETE:
                                        callback.onSuccess(response);
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    responder.sendErrorResult(500, "create password failed!", ApiResultSender.businessError(20010));
                }
            }
        });
    }

    private void shareWebLink(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        // Starts with an empty title and content, and overwrites each only when param has a
        // non-empty value, so missing fields stay empty strings.
        final ShareBaseBean data = new ShareBaseBean("", "");
        if (!TextUtils.isEmpty(param.content)) {
            data.setContent(param.content);
        }
        if (!TextUtils.isEmpty(param.title)) {
            data.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.url)) {
            data.setUrl(param.url);
        }
        if (param.extraParameters != null) {
            data.setExtraParams(param.extraParameters.toString());
        }
        Intent intent = PosterLayoutHelper.createIntent(Uri.parse("iapp://www.app.example/shareActivity"));
        intent.putExtra("extra_share_data", data);
        intent.setPackage(MsiContext.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, responder);
        // The outcome comes back through the listener registered on the line before the launch.
        responder.startActivityForResult(intent, -1);
    }


    /**
     * Sends an image-only bean straight to one channel. The local flag comes from enabled, so this
     * must run after shareImage has set it for the current request.
     */
    public void shareToChannel(ApiResponder responder, final MTShareParam param, final ResultCallback callback, Channel channel) {
        final ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(enabled);
        shareBaseBean.setImageUrl(param.imageUrl);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParams(param.extraParameters.toString());
        }
        ShareSender sender = new ShareSender(MsiContext.getContext(), channel);
        sender.share(shareBaseBean, new ShareResultAdapter(callback, param, responder));
    }

    public void shareToTencentChannel(ApiResponder responder, final MTShareParam param, final ResultCallback callback, Channel channel) {
        // Checks the selected QQ target for support against the current activity. An unsupported
        // target fails before anything is sent.
        if (Channel.QQ.equals(channel) && !Tencent.isSupportShareToQQ(responder.getActivity())) {
            responder.sendErrorResult(500, "failed", ApiResultSender.commonError(10015));
            return;
        } else if (Channel.QZONE.equals(channel) && !Tencent.isSupportPushToQZone(responder.getActivity())) {
            responder.sendErrorResult(500, "failed", ApiResultSender.commonError(10015));
            return;
        }

        final ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(enabled);
        shareBaseBean.setImageShare(true);
        shareBaseBean.setImageUrl(param.imageUrl);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParams(param.extraParameters.toString());
        }
        ShareHelper.share(responder.getActivity(), channel, shareBaseBean, new ShareResultAdapter(callback, param, responder));
        // Success is sent to the responder right after the share call, separately from whatever
        // the ShareResultAdapter later reports.
        responder.sendSuccess("");
    }

    /**
     * Runs when shareImage has no channel. It builds an image share bean, copies title, content
     * and url only when they are non-empty, and opens the share activity.
     */
    public void shareWithDialog(ApiResponder responder, MTShareParam param, ResultCallback callback) {
        final ShareBaseBean data = new ShareBaseBean("", "");
        data.setLocalImage(enabled);
        data.setImageUrl(param.imageUrl);
        data.setImageShare(true);
        if (!TextUtils.isEmpty(param.content)) {
            data.setContent(param.content);
        }
        if (!TextUtils.isEmpty(param.title)) {
            data.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.url)) {
            data.setUrl(param.url);
        }
        if (param.extraParameters != null) {
            data.setExtraParams(param.extraParameters.toString());
        }
        launchShareActivity(responder, callback, data);
    }


    /**
     * Registers the listener before starting the activity, so it is in place before the activity
     * can report. The key in the intent and the registry id are the same instance hash string.
     */
    private void launchShareActivity(ApiResponder responder, ResultCallback callback, ShareBaseBean data) {
        Intent intent = PosterLayoutHelper.createIntent(Uri.parse("iapp://www.app.example/shareActivity"));
        intent.putExtra("extra_share_data", data);
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, responder);
        intent.setPackage(MsiContext.getContext().getPackageName());
        responder.startActivityForResult(intent, -1);
    }
}
