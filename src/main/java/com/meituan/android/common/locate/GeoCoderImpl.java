/*
 * Implements the deprecated GeoCoder by forwarding both getAddress overloads to a GeoRequestImpl
 * when one exists, and otherwise throwing IOException. Only the OkHttpClient constructor creates
 * that request object.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.geo.GeoRequestImpl;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.apache.http.client.HttpClient;

@Deprecated
public class GeoCoderImpl implements GeoCoder {
    private HttpClient httpClient;
    private OkHttpClient okHttpClient;
    private GeoRequestImpl geoRequest;

    @Override
    @Deprecated
    public AddressResult getAddress(Location location) throws IOException {
        // geoRequest is null only when the HttpClient constructor was used, so that path always
        // throws.
        if (geoRequest != null){
            return geoRequest.getAddress(location);
        }else {
            throw new IOException("httpclient is Deprecated");
        }
    }

    @Override
    @Deprecated
    public AddressResult getAddress(MtLocation mtLocation) throws IOException {
        if (geoRequest != null){
            return geoRequest.getAddress(mtLocation);
        }else {
            throw new IOException("httpclient is Deprecated");
        }
    }

    @Deprecated
    public GeoCoderImpl(@NonNull OkHttpClient okHttpClient) {
        geoRequest = new GeoRequestImpl();
    }

    @Deprecated
    public GeoCoderImpl(HttpClient httpClient) {
        // The client is stored, but geoRequest stays null, so every address lookup throws.
        this.httpClient = httpClient;
    }


}
