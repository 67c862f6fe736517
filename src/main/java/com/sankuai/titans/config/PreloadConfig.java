package com.sankuai.titans.config;

//预请求
public class PreloadConfig {
}
