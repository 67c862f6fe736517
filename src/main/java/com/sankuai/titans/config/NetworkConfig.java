package com.sankuai.titans.config;

//网络配置
public class NetworkConfig {
}
