/*
 * Holds the app-wide KNB setup as an eagerly created singleton. init is meant to run with a
 * Context before KNB pages are used. It installs a Titans adapter, creates the StarfireKnbHandler
 * kept as nativeHandler, and passes host rules, feature switch, handler, app name, version and app
 * info provider to s.a. It then sets up the user agent, registers the custom JS bridge methods and
 * registers broadcast receivers. getNativeHandler returns null until init has run.
 */
package com.meituan.banma.starfire.knb;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.g;
import com.dianping.titansadapter.UserAgentHelper;
import com.meituan.banma.starfire.jshandler.knb.CheckUpdateJsHandler;
import com.meituan.banma.starfire.jshandler.knb.LogJsHandler;
import com.meituan.banma.starfire.jshandler.knb.MapNavigateJsHandler;
import com.meituan.banma.starfire.jshandler.knb.OpenCameraViewHandler;
import com.meituan.banma.starfire.jshandler.knb.ScanQRCodeJsHandler;
import com.meituan.banma.starfire.jshandler.knb.SelectPicturesInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.TakePictureInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.TakeVideoInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.UploadImageHandler;
import com.meituan.banma.starfire.jshandler.knb.UploadVideoInAlbumHandler;
import com.meituan.banma.starfire.knb.receivers.KnbReceiverRegistry;
import com.sankuai.meituan.android.knb.s;
import com.sankuai.titans.protocol.utils.TitansAdapterHolder;
import com.sankuai.titans.protocol.services.TitansResourceProvider;

/**
 * KNB相关配置
 */
public class KnbManager {

  /**
   * Built when the class loads, so getInstance never returns null.
   */
  private static final KnbManager instance = new KnbManager();
  private com.dianping.l.a_2 nativeHandler;
  /**
   * Because the manager is a singleton, every adapter installed by initTitansAdapter returns this
   * one provider.
   */
  private TitansResourceProvider resourceProvider = new com.sankuai.titans.adapter.base.DefaultResourceProvider();

  public static KnbManager getInstance() {
    return instance;
  }

  public com.dianping.l.a_2 getNativeHandler() {
    return nativeHandler;
  }

  public void init(Context context) {
    initTitansAdapter(context);
    // Created in init rather than at field declaration, so each init call replaces what
    // getNativeHandler returns, and this same instance is the one given to s.a.
    nativeHandler = new StarfireKnbHandler();
    s.a(
        context,
        // 安全域名规则
        new KnbTrustedHostConfig(),
        new KnbFeatureSwitch(),
        // KNB原生能力
        nativeHandler,
        // KNB的appName
        "10w20",
        // KNB所处的APP版本
        153,
        // 获取APP的基础信息
        new KnbAppInfoProvider());
    // KNB页面的UserAgent
    UserAgentHelper.initialize(context, "10w20", AdapterHolder.getAdapter());

    registerJsHandlers();

    // 注册广播接收器
    KnbReceiverRegistry.register(context);
  }

  /**
   * Each g.a call maps a bridge method name to a handler class, passed as a class rather than an
   * instance. The nine starfire.-prefixed names carry an extra string argument, while scanQRCode
   * is registered with only a name and class.
   */
  private void registerJsHandlers() {
    // 注册业务自定义能力
    // 1. 检查版本更新
    g.a("starfire.checkUpdate", "fnEdPNvEQcFxFGCF4QfVzSqJxc+TKxWYmvZWRb0ZtsT3n9FfOx1oewK1Ns0dKGMRPgz8mMmwU37QG8rE+z7nxw==", CheckUpdateJsHandler.class);
    // 2. 地图导航
    g.a("starfire.mapNavigate", "MxQqXFDGVctwDYfCFy7eXHNfxKms0uapUPUjLuS24OpYbhKrXHJv+CYoyGUMUNI+JVTH0APUYuxxzdA72tNYbA==", MapNavigateJsHandler.class);
    // 3. H5日志写入功能
    g.a("starfire.handleLog", "GqAgSCHmxDsySlpjK5UApVSQKQsX5k46IqYXfa4Ais8HHTSqTXUjs1PTUP73QnYL3dnJmZCUkM6j98iI8waxpQ==", LogJsHandler.class);
    // 4. 拍照看相册获取图片
    g.a("starfire.takePictureInAlbum", "min9qEsCD1J9juEylfokTtUaAVG5dy6ga2KJSPAV7bFxlYPYx8qDl4mnF0gK4uNASn7mOxF9ln8n45vLjdpXpw==", TakePictureInAlbumHandler.class);
    // 5. 录视频或者相册中选择视频
    g.a("starfire.takeVideoInAlbum", "Q1/S3/lMkZceVMZlG/o+68DOxx2g8y0K3y4+RY71R4+qzt4OmtWPG0nxWydLkB5cZjw3HL4rt6Rw5r+OIjZVIQ==", TakeVideoInAlbumHandler.class);
    // 6. 多图选择功能
    g.a("starfire.selectPicturesInAlbum", "OBMIoRYaEeM5WZLqqGyswIuipTGgJwRJl2j06fvyV2Qc82uaAq/QlrQISktDasD90e/oNzIGW1Vpsil9d7CyNg==", SelectPicturesInAlbumHandler.class);
    // 7. 录制视频或者相册中选择视频并上传视频
    g.a("starfire.uploadVideoInAlbum", "St2kyuzY40nfj/oNurCkr24JF5ps7xSbpQd9iOKlPQ5k82wxXTMeJXV6SsaVgCQ0193HfzHi2E7Uj6hAFHHmNA==", UploadVideoInAlbumHandler.class);
    // 8. 开启相机取景界面功能
    g.a("starfire.openCameraView", "G9zduNyauypDKw4/x766imcC9M0wMMkrQi9tUkRW3K8dO60hG0MQZ76d+jBAt+HI2XD977z/YHbX9rGnr+04IQ==", OpenCameraViewHandler.class);
    // 9. H5图片上传功能
    g.a("starfire.uploadImage", "WZERQj33Va+yHQUd7U2rpEpYnAr4eaG7i2AnlaCwKo74mPHU9UoRTdYS9q4KmbEf01pwhxoYQ3TrIPQtMLVfOg==", UploadImageHandler.class);
    // 10. 扫描二维码
    g.a("scanQRCode", ScanQRCodeJsHandler.class);
  }

  /**
   * Installs an anonymous AppTitansAdapter subclass, built with false as its second argument. Its
   * getResourceProvider returns this manager's resourceProvider field and its a() returns null.
   */
  private void initTitansAdapter(final Context context) {
    TitansAdapterHolder.setAdapter(
        new com.sankuai.titans.adapter.base.AppTitansAdapter(context, false) {
          @NonNull
          @Override
          public TitansResourceProvider getResourceProvider() {
            return resourceProvider;
          }

          @Override
          public com.sankuai.titans.protocol.services.c_2 a() {
            return null;
          }
        });
  }
}
