/*
 * Supplies three string sets through the s.d interface. The host and page lists are the ones
 * DefaultTrustedHostRules returns, and the JS API name set adds "starfire" to the default names.
 * All three are built once in the constructor, and the same set objects are returned on every
 * call.
 */
package com.meituan.banma.starfire.knb;

import com.sankuai.meituan.android.knb.s;

import java.util.HashSet;
import java.util.Set;

public class KnbConfigProvider implements s.d {
    private Set<String> hostWhiteList;

    private Set<String> pageWhiteList;

    private Set<String> jsApiNames;

    public KnbConfigProvider() {
        s.d knbDefaultRules = new com.sankuai.meituan.android.knb.c.DefaultTrustedHostRules();

        hostWhiteList = knbDefaultRules.a();

        pageWhiteList = knbDefaultRules.b();

        // the defaults extended by the app's own "starfire" entry
        jsApiNames = new HashSet<>();
        // Copying into a new HashSet leaves the default rules' own set unchanged when "starfire"
        // is added. If the defaults already hold that name, the set keeps a single entry.
        jsApiNames.addAll(knbDefaultRules.c());
        jsApiNames.add("starfire");
    }

    @Override
    public Set<String> a() {
        return hostWhiteList;
    }

    @Override
    public Set<String> b() {
        return pageWhiteList;
    }

    @Override
    public Set<String> c() {
        return jsApiNames;
    }
}
