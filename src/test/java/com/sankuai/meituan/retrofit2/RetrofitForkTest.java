/*
 * Exercises the Retrofit fork end to end against an in-process JDK HttpServer, which records each
 * request as one line in seen and chooses its answer from the path. The first test builds Retrofit
 * with a call factory named by a string, after the agreement is confirmed. The second puts a
 * traffic interceptor in front to limit a repeated call. The third routes calls through an NV
 * network service whose Rx interceptor adds a header. setUp starts a fresh server on a free port
 * for each test, and tearDown stops it at once.
 */
package com.sankuai.meituan.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvRetrofitClientFactory;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.trafficcontroller.TrafficInterceptor;
import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RetrofitForkTest {

    static {
        // Runs once when the class is initialised, before setUp or any test in the class.
        Backend.get();
    }

    /**
     * Gson fills these fields from the JSON bodies; their names match the keys the handler writes.
     */
    static class Order {
        long id;
        String status;
        String channel;
    }

    /**
     * The order lookup sends id in the path and channel as a query parameter; cancel sends id as a
     * form field in a POST body.
     */
    interface OrderApi {
        @GET("order/{id}")
        Call<Order> order(@Path("id") long id, @Query("channel") String channel);

        @FormUrlEncoded
        @POST("order/cancel")
        Call<Order> cancel(@Field("id") long id);
    }

    private HttpServer server;
    private String baseUrl;
    /**
     * Copy-on-write because the server's handler thread appends to it while the test thread reads
     * it.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                // One line per request holds method, path, raw query, body if any and the X-Nv
                // header, e.g. GET /order/42?channel=rider+app nv=null. A missing header prints as
                // null.
                seen.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                        + (body.isEmpty() ? "" : " " + body) + " nv=" + exchange.getRequestHeaders().getFirst("X-Nv"));
                int code;
                String answer;
                // Any /order/<id> other than cancel echoes the id and channel. The raw query keeps
                // its encoding, so channel=rider+app gives back rider+app.
                if (path.startsWith("/order/") && !path.equals("/order/cancel")) {
                    String id = path.substring("/order/".length());
                    String channel = query == null ? "" : query.replace("channel=", "");
                    code = 200;
                    answer = "{\"id\":" + id + ",\"status\":\"open\",\"channel\":\"" + channel + "\"}";
                } else if (path.equals("/order/cancel")) {
                    code = 409;
                    answer = "{\"error\":\"already delivered\"}";
                } else {
                    code = 404;
                    answer = "{}";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // The declared length is the UTF-8 byte count, which must match the bytes written
                // next.
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        // The trailing slash lets relative paths such as order/{id} resolve under the root.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void namedOkhttpFactoryCallsTheServerAndConvertsJson() throws IOException {
        StartDriver.confirmAgreement();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory("okhttp")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrderApi api = retrofit.create(OrderApi.class);

        // The space in "rider app" is sent encoded as +. The handler echoes the raw query, so the
        // converted body's channel reads rider+app.
        Response<Order> ok = api.order(42, "rider app").execute();
        assertTrue(ok.isSuccessful());
        assertEquals(42, ok.body().id);
        assertEquals("open", ok.body().status);
        assertEquals("rider+app", ok.body().channel);
        assertEquals("GET /order/42?channel=rider+app nv=null", seen.get(0));

        Response<Order> refused = api.cancel(42).execute();
        assertFalse(refused.isSuccessful());
        assertEquals(409, refused.code());
        // A 409 response gets no converted body; the server's JSON is only readable through
        // errorBody.
        assertEquals(null, refused.body());
        assertEquals("{\"error\":\"already delivered\"}", refused.errorBody().string());
        assertEquals("POST /order/cancel id=42 nv=null", seen.get(1));
    }

    @Test
    public void trafficInterceptorAnswersARepeatedCallWithoutSendingIt() throws IOException {
        TrafficInterceptor traffic = new TrafficInterceptor();
        TrafficStrategy strategy = new TrafficStrategy();
        // The test relies on this single entry covering baseUrl/order/1. The 60 000 ms interval
        // means a repeat call a moment later falls inside it.
        strategy.urls = Collections.singletonList(baseUrl + "order/");
        strategy.timeInterval = 60_000;
        traffic.getRateLimitCache().setStrategy(strategy);
        OrderApi api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addInterceptor(traffic)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OrderApi.class);

        assertTrue(api.order(1, "a").execute().isSuccessful());
        // Same id and channel as the call just made, still within the interval.
        Response<Order> limited = api.order(1, "a").execute();

        // The interceptor answers with code 10 instead of sending the request. Since seen holds
        // one line, the server received only the first call.
        assertEquals(10, limited.code());
        assertFalse(limited.isSuccessful());
        assertEquals(1, seen.size());
    }

    @Test
    public void nvServiceRunsItsRxInterceptorsThenSendsOverHttp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        NVDefaultNetworkService service = new NVDefaultNetworkService.Builder(app)
                .addRxInterceptor(new RxInterceptor() {
                    @Override
                    public Observable<com.dianping.nvnetwork.Response> intercept(RxInterceptor.a_2 chain) {
                        com.dianping.nvnetwork.Request request = chain.a();
                        // The header is added to the NV request before passing it on. The server's
                        // record shows nv=1 only if the request really went through this
                        // interceptor.
                        request.addHeaders("X-Nv", "1");
                        return chain.a(request);
                    }
                })
                .build();
        NvRetrofitClientFactory factory = NvRetrofitClientFactory.create(new OkHttpClient(), service);
        // Enabled so calls take the NV service path, which the nv=1 check below depends on.
        factory.setEnabled(true);
        OrderApi api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(factory)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OrderApi.class);

        Response<Order> response = api.order(7, "nv").execute();

        assertEquals(7, response.body().id);
        assertEquals("GET /order/7?channel=nv nv=1", seen.get(0));
    }

    /**
     * Reads to the end of the stream. An empty body returns an empty string, which the handler
     * uses to leave the body out of the record.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
