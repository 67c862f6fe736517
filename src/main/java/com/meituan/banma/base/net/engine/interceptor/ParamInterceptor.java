/*
 * Merges extra parameters from a ParamProvider into each request. GET requests get them appended
 * to the URL query. Other methods get them merged into a form or multipart body, and any other
 * body type is sent unchanged. In both body cases a parameter whose name already exists in the
 * body is skipped, so the request's own values take precedence. applyParams can also be called
 * within the package without a provider.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.text.TextUtils;

import com.meituan.banma.base.net.util.ParamMapUtils;
import com.meituan.banma.base.net.util.ReflectUtils;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.BodyFactory;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.p;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParamInterceptor implements Interceptor2 {

    public interface ParamProvider {
        Map<String, String> getParams(String sUrl);
    }

    private ParamProvider provider;

    public ParamInterceptor(ParamProvider provider) {
        this.provider = provider;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request original = chain.request();

        // The provider receives the full URL; a null or empty map after normalization skips the
        // rewrite.
        Map<String, String> params = provider.getParams(original.url());
        ParamMapUtils.normalize(params);
        if (params == null || params.isEmpty()) {
            return chain.proceed(original);
        }

        Request request = applyParams(original, params);

        return chain.proceed(request);
    }

    /**
     * The location depends on the method alone: "GET" goes to the query, every other method to the
     * body.
     */
    Request applyParams(Request original, Map<String, String> params) throws IOException {
        if ("GET".equals(original.method())) {
            return putInQuery(original, params);
        } else {
            return putInBody(original, params);
        }
    }

    private Request putInQuery(Request request, Map<String, String> params) {
        String originUrl = request.url();
        String newUrl = UrlUtils.appendQueryParams(originUrl, params);
        return request.newBuilder().url(newUrl).build();
    }

    private Request putInBody(Request request, Map<String, String> params) throws IOException {
        // Taken for no body, a zero-length body or an existing FormBody. The result is always
        // rebuilt as a new FormBody.
        if (request.body() == null || request.body().contentLength() == 0 || request.body() instanceof FormBody) {
            List<String> existsParam = new ArrayList<>();
            FormBody.Builder builder = new FormBody.Builder();
            // A null or zero-length non-form body adds no fields, so the result holds only params.
            if (request.body() instanceof FormBody) {
                FormBody originalBody = (FormBody) request.body();
                for (int i = 0; i < originalBody.size(); i++) {
                    builder.add(originalBody.name(i), originalBody.value(i));
                    existsParam.add(originalBody.name(i));
                }
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Original fields win: body uid=1 with params {uid=2, city=3} becomes
                // uid=1&city=3. Repeated names already in the body are all copied.
                if (existsParam.contains(entry.getKey())) {
                    continue;
                }
                builder.add(entry.getKey(), entry.getValue());
            }
            return request.newBuilder().body(builder.build()).build();
        } else if (request.body() instanceof MultipartBody) {
            List<String> existsParam = new ArrayList<>();
            // The rebuilt body is set to MultipartBody.e whatever the original body's type was.
            MultipartBody.Builder builder = new MultipartBody.Builder().a(MultipartBody.e);

            // The parts list is read by reflection from a field named "parts". If that value is
            // not a List, the request is returned without params.
            Object objParts = ReflectUtils.getFieldValue( (MultipartBody)request.body(), "parts");
            if (!(objParts instanceof List<?>)) {
                return request;
            }

            List<?> origParts = (List<?>) objParts;
            for (int i = 0; i < origParts.size(); i++) {
                // Entries that are not MultipartBody.Part are left out of the rebuilt body.
                if( !(origParts.get(i) instanceof MultipartBody.Part) ) {
                    continue;
                }

                MultipartBody.Part oPart = (MultipartBody.Part)origParts.get(i);
                // Every part is copied, whether or not a name can be read from it.
                builder.a(oPart);

                p oHeader = (p) ReflectUtils.getFieldValue(oPart, "headers");
                // The name comes from the string looked up under Content-Disposition. Parts
                // without that string, or without " name=" (with its leading space), add nothing
                // to existsParam.
                if( oHeader == null || oHeader.a("Content-Disposition") == null || !oHeader.a("Content-Disposition").contains(" name=")) {
                    continue;
                }

                String[] rst = TextUtils.split(oHeader.a("Content-Disposition"), "; ");
                if( rst == null || rst.length == 0 ) {
                    continue;
                }

                for( int j=0; j<rst.length; j++ ) {
                    // Example: form-data; name="uid"; filename="a.jpg" splits into three segments.
                    // The second gives ["name", "\"uid\""], so uid is recorded once the quotes are
                    // removed. A segment whose value holds another "=" splits into more than two
                    // items and is skipped.
                    String[] item = TextUtils.split(rst[j], "=");
                    if( item != null && item.length == 2
                            && TextUtils.equals( item[0] , "name" ) && !TextUtils.isEmpty( item[1] ) ) {
                        existsParam.add( item[1].replace("\"", "") );
                        break;
                    }
                }

            }


            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (existsParam.contains(entry.getKey())) {
                    continue;
                }

                // Each new param becomes a text part whose value is encoded as UTF-8.
                RequestBody newBody = BodyFactory.create(entry.getValue().getBytes(Charset.forName("UTF-8")),
                        "text/plain; charset=utf-8");
                builder.a(MultipartBody.Part.a(entry.getKey(), null, newBody));
            }
            return request.newBuilder().body(builder.a()).build();
        } else {
            //不是表单或multipart请求体,直接返回request,不加参数
            return request;
        }
    }
}
