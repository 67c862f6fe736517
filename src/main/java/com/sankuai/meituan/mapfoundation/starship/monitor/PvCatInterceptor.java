/*
 * Reports one monitoring record per network response without altering the response. intercept
 * passes the request down the chain and, in an Rx map step, works out a report name, request and
 * response byte counts, a status code and an extra-data JSON string. It then hands these to the
 * monitor built in the constructor. countHeaderBytes supplies the header part of both byte counts.
 * Cached responses skip reporting, and any exception while reporting is printed; either way the
 * response is returned as received.
 */
package com.sankuai.meituan.mapfoundation.starship.monitor;

import android.content.Context;
import android.net.Uri;

import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class PvCatInterceptor implements ResponseInterceptor {

    String unionId;
    String appKey;
    Context context;
    int appId;
    MonitorService monitor;

    public PvCatInterceptor(Context context, int appId, String unionId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.unionId = unionId;
        this.appKey = appKey;
        // The monitor is an anonymous subclass whose getUnionid override returns the unionId given
        // to this constructor.
        monitor = new com.dianping.monitor.a.a_2(context, appId, appKey) {
            @Override
            protected String getUnionid() {
                return unionId;
            }
        };
    }


    @Override
    public Observable<Response> intercept(final RxInterceptor.a_2 chain) {
        final Request request = chain.a();
        return chain.a(request)
                .map(new Func1<Response, Response>() {
                    @Override
                    public Response call(Response response) {
                        // Responses served from cache are passed through without being reported.
                        if (response.isCache()) {
                            return response;
                        }
                        try {
                            int statusCode = response.statusCode();
                            // Statuses 204 and 205 are reported as 7980204 and 7980205; every
                            // other status is reported as received.
                            if (statusCode == 204) {
                                statusCode = 7980204;
                            } else if (statusCode == 205) {
                                statusCode = 7980205;
                            }
                            final String catCommand;
                            // With no catCommand set, the name is host plus path; for example,
                            // host tiles and path /v1/a give tiles/v1/a, and the query string is
                            // dropped.
                            if (request.catCommand() == null || request.catCommand().isEmpty()) {
                                Uri uri = Uri.parse(request.url());
                                catCommand = uri.getHost() + uri.getPath();
                            } else {
                                catCommand = request.catCommand();
                            }
                            InputStream inputStream = request.input();
                            // For a stream that supports marks, reset returns it to its last mark,
                            // so available() counts the body from there rather than only what is
                            // left after reading.
                            if(inputStream != null && inputStream.markSupported()) {
                                inputStream.reset();
                            }
                            // Request size is body bytes plus header bytes plus URL bytes. For
                            // example, a 10-byte body, headers {a=bc} (3 bytes) and a 40-byte URL
                            // give 53.
                            int requestByte = ((inputStream == null) ? 0 : inputStream.available()) +
                                    countHeaderBytes(request.headers()) + request.url().getBytes().length;
                            // Response size is the result array length plus header bytes; a null
                            // result counts as 0.
                            int responseByte = ((response.result() == null) ? 0 : response.result().length) +
                                    countHeaderBytes(response.headers());
                            String extraJson = "";

                            // Extra data is the catExtendMap written as a JSON object string, or
                            // an empty string when the map is null or empty.
                            if (request.getCatExtendMap() != null && !request.getCatExtendMap().isEmpty()) {
                                JSONObject jsonObject = new JSONObject();
                                for (String s : request.getCatExtendMap().keySet()) {
                                    jsonObject.put(s, request.getCatExtendMap().get(s));
                                }
                                extraJson = jsonObject.toString();
                            }
                            String queryUrl = request.url();
                            // When the URL contains render=0, the reported URL has its host
                            // replaced by a fixed separate host.
                            if (queryUrl.contains("render=0")) {
                                // render=0 请求以单独的 host 上报
                                queryUrl = queryUrl.replace(Uri.parse(request.url()).getHost(), "maprender-pre-load-data.com");
                            }
                            monitor.pvCat(0L, catCommand, 0, response.tunnel, response.source, statusCode,
                                    requestByte, responseByte, (int) response.getTimeInterval(),
                                    response.ip, extraJson, request.samplingRate(), queryUrl,
                                    response.originalUrl(), request.method(), request.headers(),
                                    response.headers(), null, "");
                        } catch (Exception e) {
                            // Reporting errors are only printed, so the response is still returned
                            // below.
                            e.printStackTrace();
                        }
                        return response;
                    }
                });

    }

    /**
     * Appends each key and its value with no separator and counts the bytes in the default
     * charset. For example, {Host=ab} gives Hostab, which is 6 bytes; a null or empty map counts
     * 0.
     */
    private int countHeaderBytes(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return 0;
        }
        StringBuilder sourceBuilder = new StringBuilder();
        for (String key : headers.keySet()) {
            sourceBuilder.append(key).append(headers.get(key));
        }
        return sourceBuilder.toString().getBytes().length;
    }
}
