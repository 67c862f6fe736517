package com.dianping.titans.shark;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Titans Retrofit client is built with the call factory its holder provides.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Test
    public void getInstanceBuildsAClient() {
        assertNotNull(RetrofitClient.getInstance().getRetrofit());
    }
}
