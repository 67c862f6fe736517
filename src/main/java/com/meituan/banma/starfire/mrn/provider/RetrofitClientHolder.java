/*
 * Lazily builds one shared Retrofit raw call factory backed by OkHttp, with 60-second connect,
 * read and write timeouts, a fixed interceptor chain and HTTP/1.1 only, and returns that same
 * instance on every later call. Creation uses double-checked locking on the volatile field, so
 * concurrent first callers build it only once.
 */
package com.meituan.banma.starfire.mrn.provider;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.mrn.interceptor.SignatureSkipInterceptor;
import com.meituan.banma.starfire.mrn.interceptor.SignatureSkipRiskInterceptor;
import com.meituan.banma.starfire.mrn.interceptor.TimingInterceptor;
import com.meituan.banma.starfire.net.interceptor.CookieInterceptor;
import com.meituan.banma.starfire.net.interceptor.UserAgentInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class RetrofitClientHolder {
    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory retrofitClient;

    public static com.sankuai.meituan.retrofit2.raw.RawCall.Factory getRetrofitClient(){
        if (retrofitClient == null){
            synchronized (RetrofitClientHolder.class){
                if (retrofitClient == null){
                    MainApplication context = MainApplication.getInstance();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60, TimeUnit.SECONDS);
                    builder.readTimeout(60, TimeUnit.SECONDS);
                    builder.writeTimeout(60, TimeUnit.SECONDS);
                    // Application interceptors run in the order added: user agent, timing, cookie,
                    // then the signature interceptor.
                    builder.addInterceptor(new UserAgentInterceptor());
                    builder.addInterceptor(new TimingInterceptor());
                    builder.addInterceptor(new CookieInterceptor());

                    //按风控SDK的状态选择拦截器
                    boolean isDpFingerInited = com.meituan.android.risk.mtretrofit.MtRetrofitRisk.isAvailable(context,
                            com.meituan.android.risk.mtretrofit.MtRetrofitRisk.Platform.MT);
                    // The risk-aware signature interceptor is chosen only if the risk SDK reports
                    // itself available for the MT platform when the client is first built; because
                    // the client is cached, this choice is not made again.
                    Interceptor signatureSkipInterceptor = isDpFingerInited ? new SignatureSkipRiskInterceptor(context)
                            : new SignatureSkipInterceptor(context);
                    builder.addInterceptor(signatureSkipInterceptor);


                    // set protocol
                    List<Protocol> protocols = new ArrayList<Protocol>();
                    // Listing only HTTP/1.1 keeps OkHttp from negotiating HTTP/2.
                    protocols.add(Protocol.HTTP_1_1);
                    builder.protocols(protocols);

                    OkHttpClient okHttpClient = builder.build();
                    retrofitClient = com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create(okHttpClient);
                }
            }
        }
        return retrofitClient;
    }
}
