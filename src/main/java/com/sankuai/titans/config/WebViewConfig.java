package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;

//对外暴露的webview配置对象
public class WebViewConfig {
    //host配置
    @Expose
    public HostConfig hostConfig = new HostConfig();
    //js bridge配置
    @Expose
    public BridgeConfig bridge = new BridgeConfig();
    //额外配置
    @Expose
    public ExtraConfig extra = new ExtraConfig();
    //缓存配置
    @Expose
    public CacheConfig cache = new CacheConfig();
    //注入配置
    @Expose
    public InjectConfig inject = new InjectConfig();
    //预请求
    @Expose
    public PreloadConfig preload = new PreloadConfig();
    //离线推送
    @Expose
    public OfflineConfig offline = new OfflineConfig();
    //网络配置
    @Expose
    public NetworkConfig network = new NetworkConfig();
    //开关
    @Expose
    public SwitchConfig switches = new SwitchConfig();
}
