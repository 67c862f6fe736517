package com.dianping.video.config;

/**
 * The audio settings of a template render; when enabled, the renderer adds the audio mask filter.
 */
public class AudioConfig {
    public boolean enabled;
}
