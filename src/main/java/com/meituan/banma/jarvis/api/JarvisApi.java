/*
 * Builds a Retrofit client for JarvisApiService whose base URL is chosen from the environment held
 * in JarvisConfig at the moment of the call. Each createApiService call builds a new Retrofit, so
 * an environment changed with setEnv applies to services created afterwards but not to ones
 * already built.
 */
package com.meituan.banma.jarvis.api;

import com.meituan.banma.jarvis.config.JarvisConfig;
import com.meituan.banma.jarvis.config.Env;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.defaults.DefaultCallFactory;
import com.sankuai.meituan.retrofit2.converter.defaults.DefaultConverterFactory;

public class JarvisApi {

    public static JarvisApiService createApiService() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .callFactory(DefaultCallFactory.create())
                .addConverterFactory(DefaultConverterFactory.create());

        // create turns the interface's declared methods into calls against the chosen base URL.
        return builder.build().create(JarvisApiService.class);
    }

    private static String getBaseUrl() {
        Env env = JarvisConfig.getInstance().getEnv();
        // ENV_RELEASE takes this default (the system property "jarvis.config.url" points it at
        // another host). Every other environment uses a plain http host.
        String baseUrl = System.getProperty("jarvis.config.url", "https://config-api.example");
        // setEnv accepts null, so a missing environment falls back to the same default as release.
        if (env == null) {
            return baseUrl;
        }
        switch (env) {
            case ENV_STAGING:
                baseUrl = "http://config-api.staging.example";
                break;
            case ENV_TEST:
                baseUrl = "http://config-api.test.example";
                break;
            case ENV_DEV:
                baseUrl = "http://config-api.dev.example";
                break;
            default:
                break;
        }
        return baseUrl;
    }
}
