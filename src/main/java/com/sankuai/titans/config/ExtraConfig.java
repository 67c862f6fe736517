package com.sankuai.titans.config;

//额外配置
public class ExtraConfig {
}
