/*
 * Public settings holder read by TemplateRenderer. It uses width and height to size its chain, and
 * passes looping, rotation, mirror and opacity to the shader's alpha-left, scale-type, direction
 * and aspect-type setters.
 */
package com.dianping.video.render;

import com.dianping.video.config.AudioConfig;
import com.dianping.video.template.model.MediaEntity;
import com.dianping.video.videofilter.effect.EffectFilterConfig;

import java.util.List;

public class RenderConfig {

    public int height;
    public int width;
    public int cropX;
    public int cropY;
    // 旋转角度
    public int rotation;
    // 是否翻转
    public int mirror;
    // 透明度的位置关系
    public int opacity;
    // 是否循环
    public boolean looping;
    public boolean flipHorizontal;
    // 音频配置
    public AudioConfig audio;
    // 占位的图片和视频
    public List<MediaEntity> templateLayers;
    public List<EffectFilterConfig> effectFilters;
    public long duration;
}
