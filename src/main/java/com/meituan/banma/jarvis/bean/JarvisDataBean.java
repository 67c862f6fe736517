/*
 * Plain data holder for versioned configuration: an id, a version, per-key versions and values.
 */
package com.meituan.banma.jarvis.bean;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class JarvisDataBean {
    public int accessId;
    public int version;
    public Map<String, Object> keyVersion;
    public Map<String, Object> configData;
}
