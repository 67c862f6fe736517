/*
 * Plugs mock data into network calls. One hook adds MockRequestInterceptor to every ApiPortal
 * builder. The other answers prefetch requests from MockDataManager instead of the network. A
 * prefetch is looked up by its url and method. On a match, the data goes to the callback as a
 * FetchTokenResponse and the real request is skipped; otherwise the request proceeds.
 */
package com.meituan.msc.dev.aop;

import com.google.gson.JsonObject;
import com.meituan.msc.dev.automator.mockrequest.MockDataBean;
import com.meituan.msc.dev.automator.mockrequest.MockDataManager;
import com.meituan.msc.dev.automator.mockrequest.MockRequestInterceptor;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.engine.requestPrefetch.Location;
import com.meituan.msc.modules.engine.requestPrefetch.PrefetchConfig;
import com.meituan.msc.modules.engine.requestPrefetch.PrefetchParams;
import com.meituan.msc.modules.engine.requestPrefetch.PrefetchTask;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortal;
import com.sankuai.waimai.manipulator.aop.AopResult;

public class MockPrefetchAop {
	public static AopResult<Void> hookApiPortalRegister(Object self, ApiPortal.Builder builder) {
		builder.addInterceptor(new MockRequestInterceptor());
		return AopResult.proceed();
	}

	public static AopResult<Void> hookMockPrefetchRequest(Object self, final PrefetchParams prefetchParams,
			final PrefetchTask.Callback2 callback, final Location location) {
		if (!MockDataManager.getInstance().isEnabled()) {
			return AopResult.proceed();
		}
		final PrefetchConfig config = (PrefetchConfig) prefetchParams.getConfig();
		String method = config.getMethod();
		String url = prefetchParams.getConfig().getUrl();
		// The timestamp is taken before any mock delay, so it marks when the request was asked
		// for, not when the mock answered.
		final long timestamp = System.currentTimeMillis();
		JsonObject data = new JsonObject();
		data.addProperty("url", url);
		data.addProperty("method", method);

		MockDataBean mockDataBean = MockDataManager.getInstance().findMockData(data);
		if (mockDataBean != null) {
			int delay = mockDataBean.getDelay();
			// Sleeps on the calling thread to imitate latency. For example, a delay of 300 holds
			// the caller 300 ms before the callback fires.
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					MSCLogger.error("MockRequest", e);
				}
			}

			FetchTokenResponse response = new FetchTokenResponse();
			response.fetchedData = mockDataBean.getResponse();
			response.url = config.getUrl();
			response.timeStamp = timestamp;
			response.path=prefetchParams.getPath();
			response.query=prefetchParams.getQuery();
			response.scene=prefetchParams.getScene();
			MSCLogger.debug("MockRequest", "MockPrefetchRequest success:"+response.toString());
			callback.onSuccess(response, prefetchParams);
			// The intercept result keeps the real prefetch from being sent after the mock has
			// already answered.
			return AopResult.intercept();
		}
		return AopResult.proceed();
	}
}
