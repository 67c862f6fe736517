package com.meituan.banma.base.net.engine;

import static org.junit.Assert.assertEquals;

import com.meituan.banma.base.net.engine.annotation.WithDefaultParams;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import rx.Observable;

/**
 * A service of the base network library, as the start sets it up: a call's annotation flags are
 * kept under the request's path with every placeholder filled in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BanmaRetrofitServicePathTest {

    public interface OrderApi {
        @WithDefaultParams(false)
        @GET("rider/{city}/orders/{id}")
        Observable<BaseBanmaResponse<Object>> order(@Path("city") String city, @Path("id") String id);
    }

    @Test
    public void everyPathPlaceholderIsFilled() {
        Backend.get();
        StartDriver.confirmAgreement();
        BanmaRetrofitService service = BanmaRetrofitService.init();
        service.createService(OrderApi.class).order("10", "42");
        assertEquals(Boolean.FALSE, service.extraHeaderMap.get("/rider/10/orders/42"));
    }
}
