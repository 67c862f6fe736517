/*
 * Tests two things. First, that WebClientFactory's WebViewClient and WebChromeClient adapters
 * forward platform callbacks to the wrapped Titans client interfaces. Second, how
 * WebClientDispatch runs plugin callbacks in list order. Every test object writes to the shared
 * events list, and its order is what the assertions compare. recorder proxies log each call's name
 * and last argument, plugin() builds observers that log lifecycle and page-load events under their
 * name, and none() proxies answer null to collaborators the tests never inspect.
 */
package com.sankuai.titans.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sankuai.titans.base.webkit.WebClientFactory;
import com.sankuai.titans.protocol.lifecycle.ActivityLifecycle;
import com.sankuai.titans.protocol.lifecycle.ActivityLifecycleAdapter;
import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;
import com.sankuai.titans.protocol.lifecycle.LoadEventListener;
import com.sankuai.titans.protocol.lifecycle.NavigationInfo;
import com.sankuai.titans.protocol.lifecycle.WebViewInterceptor;
import com.sankuai.titans.protocol.lifecycle.WebViewInterceptorAdapter;
import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.page.PageView;
import com.sankuai.titans.protocol.services.ResourceProvider;
import com.sankuai.titans.protocol.webcompat.IWebChromeClient;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.IWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebClientDispatchTest {

    private final List<String> events = new ArrayList<>();

    /**
     * overrides is what shouldOverrideUrlLoading returns and response is what interceptUrl
     * returns, letting a test choose which plugin handles each event. onPageStarted always returns
     * false, so no plugin claims page start.
     */
    private LifecycleObserver plugin(final String name, final boolean overrides, final WebResourceResponse response) {
        return new LifecycleObserver() {
            @Override
            public ActivityLifecycle getActivityLifecycle() {
                // Only create and pause are overridden; every other lifecycle call is left to the
                // adapter base class.
                return new ActivityLifecycleAdapter() {
                    @Override
                    public void onContainerCreate(PageView pageView) {
                        events.add(name + ":create");
                    }

                    @Override
                    public void onContainerPause(PageView pageView) {
                        events.add(name + ":pause");
                    }
                };
            }

            @Override
            public WebViewInterceptor getWebViewInterceptor() {
                return new WebViewInterceptorAdapter() {
                    @Override
                    public boolean onPageStarted(PageMeta pageMeta, LoadEventListener loadEvent) {
                        events.add(name + ":started " + loadEvent.getUrl());
                        return false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(PageMeta pageMeta, NavigationInfo navigationInfo) {
                        events.add(name + ":override " + navigationInfo.getUrl());
                        return overrides;
                    }

                    @Override
                    public WebResourceResponse interceptUrl(PageMeta pageMeta, String url) {
                        return response;
                    }

                    @Override
                    public void onPageFinished(PageMeta pageMeta, String url) {
                        events.add(name + ":finished " + url);
                    }
                };
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T none(Class<T> type) {
        // Every call returns null. A method with a primitive return type would make the proxy
        // throw, so only methods returning objects or void may be called on it.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    /** Records each call as its name and last argument; Object's methods answer as identity. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Handled first because hashCode arrives with a null args array, which the logging
            // line below would fail on.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0]) : System.identityHashCode(proxy);
            }
            // Only the last argument is logged; for example, onReceivedHttpAuthRequest(view,
            // handler, host, realm) logs the realm staff.
            events.add(method.getName() + " " + args[args.length - 1]);
            return null;
        });
    }

    @Test
    public void theWebViewClientAdapterReportsAResourceAndThenTheFinishedPage() {
        WebViewClient client = WebClientFactory.createWebViewClient(none(IWebView.class), recorder(IWebViewClient.class));
        // The view is passed as null; the adapter forwards the URL, which the recorder logs.
        client.onLoadResource(null, "https://page.example/a.js");
        client.onPageFinished(null, "https://page.example/a");

        assertEquals(Arrays.asList("onLoadResource https://page.example/a.js", "onPageFinished https://page.example/a"), events);
    }

    @Test
    public void theWebViewClientAdapterHandsAnAuthChallengeAndALoginRequestToTheirOwnCallbacks() {
        WebViewClient client = WebClientFactory.createWebViewClient(none(IWebView.class), recorder(IWebViewClient.class));
        client.onReceivedHttpAuthRequest(null, null, "page.example", "staff");
        // Of account and args, only args continue=1 is logged, since it is the last argument.
        client.onReceivedLoginRequest(null, "com.google", "rider", "continue=1");

        assertEquals(Arrays.asList("onReceivedHttpAuthRequest staff", "onReceivedLoginRequest continue=1"), events);
    }

    @Test
    public void theChromeClientAdapterHandsATouchIconToItsOwnCallback() {
        WebChromeClient client = WebClientFactory.createChromeClient(none(IWebView.class), recorder(IWebChromeClient.class));
        // The precomposed flag true is the last argument, so that is what is logged.
        client.onReceivedTouchIconUrl(null, "https://page.example/icon.png", true);

        assertEquals(Arrays.asList("onReceivedTouchIconUrl true"), events);
    }

    @Test
    public void pluginsHearTheContainerAndTheFirstThatHandlesAnEventEndsIt() {
        WebResourceResponse cached = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));
        // a handles nothing, and b overrides and returns a cached response. c would also override,
        // but it is never asked because b comes before it.
        List<LifecycleObserver> plugins = Arrays.asList(plugin("a", false, null), plugin("b", true, cached), plugin("c", true, null));
        // Logs posted and then runs the task at once, so the hop to the main thread shows in the
        // event order and needs no looper.
        ResourceProvider mainThread = new ResourceProvider() {
            @Override
            public boolean post(Runnable runnable) {
                events.add("posted");
                runnable.run();
                return true;
            }
        };

        // Creating the dispatcher already notifies each plugin of container creation, in list
        // order.
        LifecycleDispatcher dispatcher = WebClientDispatch.createDispatcher(plugins, none(PageView.class));
        WebClientDispatch.pause(dispatcher);
        WebViewClientHandler client = WebClientDispatch.createWebClient(plugins, none(PageMeta.class), mainThread);
        // Page start reaches all three plugins because each returns false.
        WebClientDispatch.onPageStarted(client, "https://page.example/a", null);
        // Dispatch stops after b returns true, which is why no c:override event appears.
        boolean overridden = WebClientDispatch.shouldOverrideUrlLoading(client, new NavigationInfo("https://page.example/b", false));
        // b's cached response is returned; interceptUrl logs nothing, so it adds no event.
        WebResourceResponse response = WebClientDispatch.interceptUrl(client, "https://page.example/a.js");
        // Page finished is first posted through the resource provider and then delivered to all
        // three plugins.
        WebClientDispatch.onPageFinished(client, "https://page.example/a");

        assertTrue(overridden);
        assertSame(cached, response);
        assertEquals(Arrays.asList("a:create", "b:create", "c:create", "a:pause", "b:pause", "c:pause",
                "a:started https://page.example/a", "b:started https://page.example/a", "c:started https://page.example/a",
                "a:override https://page.example/b", "b:override https://page.example/b",
                "posted", "a:finished https://page.example/a", "b:finished https://page.example/a", "c:finished https://page.example/a"),
                events);

        // A null page view yields no dispatcher, and a null client leaves the URL not overridden.
        assertNull(WebClientDispatch.createDispatcher(plugins, null));
        assertFalse(WebClientDispatch.shouldOverrideUrlLoading(null, new NavigationInfo("x", false)));
    }
}
