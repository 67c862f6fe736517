/*
 * Builds the host rules KnbManager hands to s.a. It starts from DefaultTrustedHostRules and reuses
 * its a() and b() sets unchanged. Its c() set is copied into a new HashSet with "starfire" added,
 * so the default set itself is not modified.
 */
package com.meituan.banma.starfire.knb;

import android.support.annotation.NonNull;

import com.sankuai.meituan.android.knb.s;

import java.util.HashSet;
import java.util.Set;

public class KnbTrustedHostConfig implements s.d {

  private Set<String> safeHosts;
  private Set<String> unsafeHosts;
  private Set<String> allowedHosts;

  public KnbTrustedHostConfig() {
    // 在KNB默认配置的基础上追加本应用的 scheme
    s.d hostConfig = new com.sankuai.meituan.android.knb.c.DefaultTrustedHostRules();
    safeHosts = hostConfig.a();
    unsafeHosts = hostConfig.b();
    allowedHosts = new HashSet<>();
    allowedHosts.addAll(hostConfig.c());
    allowedHosts.add("starfire");
  }

  @NonNull
  @Override
  public Set<String> a() {
    return safeHosts;
  }

  @Override
  public Set<String> b() {
    return unsafeHosts;
  }

  @NonNull
  @Override
  public Set<String> c() {
    return allowedHosts;
  }
}
