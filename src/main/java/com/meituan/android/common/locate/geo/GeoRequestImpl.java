/*
 * Turns a fix into an address. The MtLocation overload answers from the address the fix already
 * carries; without one it falls back to the Location overload. That overload sends one HTTP GET to
 * the geo service and maps the JSON reply to an AddressResult. Every failure, including a null
 * fix, a missing service URL, an HTTP error, a bad status or bad JSON, surfaces as an IOException.
 */
package com.meituan.android.common.locate.geo;

import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.AddressResult;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Asks the reverse-geocoding service (system property "locate.geo.url") for the address at a fix:
 * GET /v1/location/regeo?location=lon,lat, answered as {status, address, city, district}. A fix
 * that already carries its address is answered from it.
 */
public class GeoRequestImpl {

    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    public AddressResult getAddress(Location location) throws IOException {
        if (location == null) {
            throw new IOException("location is null");
        }
        // The base URL is read from the system property on each call; if it is missing or empty,
        // no request is made.
        String base = System.getProperty("locate.geo.url");
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no geo service");
        }
        URL url = new URL(base + "/v1/location/regeo?location="
                + String.format(Locale.US, "%.6f,%.6f", location.getLongitude(), location.getLatitude()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("geo service answered " + connection.getResponseCode());
            }
            JSONObject body = new JSONObject(read(connection.getInputStream()));
            // A body without a status yields 0 from optInt and fails this check; a missing msg
            // yields an empty string.
            if (body.optInt("status") != 200) {
                throw new IOException("no address: " + body.optString("msg"));
            }
            // Address fields missing from the reply become empty strings, not null.
            return new AddressResult(body.optString("address"), body.optString("city"), body.optString("district"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            // The connection is disconnected on every path, including the exceptions thrown above.
            connection.disconnect();
        }
    }

    public AddressResult getAddress(MtLocation mtLocation) throws IOException {
        // A null MtLocation falls through to the Location overload, which rejects it with an
        // IOException.
        MTAddress address = mtLocation == null ? null : mtLocation.getMtAddress();
        if (address != null) {
            return new AddressResult(address.getDetail(), address.getCity(), address.getDistrict());
        }
        return getAddress((Location) mtLocation);
    }

    /**
     * Reads the whole body into memory, decodes it as UTF-8, and closes the stream even when
     * reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
