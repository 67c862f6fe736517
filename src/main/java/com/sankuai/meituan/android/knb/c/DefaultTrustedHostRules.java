package com.sankuai.meituan.android.knb.c;

import com.sankuai.meituan.android.knb.s;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * KNB's default trusted-host rules: no host trusted or refused by default; web, phone, mail,
 * SMS and map schemes allowed.
 */
public class DefaultTrustedHostRules implements s.d {

    @Override
    public Set<String> a() {
        return new HashSet<>();
    }

    @Override
    public Set<String> b() {
        return new HashSet<>();
    }

    @Override
    public Set<String> c() {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https", "tel", "mailto", "sms", "geo")));
    }
}
