package com.sankuai.titans.config;

//离线推送
public class OfflineConfig {
}
