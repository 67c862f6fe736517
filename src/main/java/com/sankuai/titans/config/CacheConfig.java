package com.sankuai.titans.config;

//缓存配置
public class CacheConfig {
}
