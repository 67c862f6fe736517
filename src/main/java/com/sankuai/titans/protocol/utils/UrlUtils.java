package com.sankuai.titans.protocol.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * An optional leading dot, then two or more labels of 1 to 63 letters, digits or hyphens, each
     * starting with a letter or digit. Example: "example.com" and ".example.com" match;
     * "localhost" does not.
     */
    public static final Pattern DOMAIN_PATTERN = Pattern.compile("^(\\.)?[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$");

    public static String toBaseUrl(Uri uri) {
        if (uri == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String scheme = uri.getScheme();
        if (scheme != null) {
            sb.append(scheme);
            sb.append(":");
        }
        if (uri.isOpaque()) { // special for scheme-specific parts
            String ssp = uri.getEncodedSchemeSpecificPart();
            sb.append(ssp);
        } else {
            String authority = uri.getEncodedAuthority();
            if (authority != null) {
                sb.append("//");
                sb.append(authority);
            }
            // Uri#getEncodedPath() may return null
            String path = uri.getEncodedPath();
            if (path != null) {
                sb.append(path);
            }
        }
        return sb.toString();
    }

    public static String parseBaseUrl(String url) {
        if (url == null) {
            return "";
        }

        Uri uri = Uri.parse(url);
        return toBaseUrl(uri);
    }

    /**
     * Check if host is matching domain.
     *
     * @param hostname url.host
     * @param domain   white listed domain
     * @return true if host is matched white listed domain
     */
    public static boolean matchesDomain(String hostname, String domain) {
        // Both arguments must be non-null. A leading-dot domain matches subdomains only; a plain
        // one also matches itself: "b.com" matches "b.com" and "a.b.com", not "ab.com".
        hostname = hostname.toLowerCase(Locale.getDefault());
        domain = domain.toLowerCase(Locale.getDefault());

        if (DOMAIN_PATTERN.matcher(domain).find()) { // domain mode or exact mode
            if (domain.startsWith(".")) {
                return hostname.endsWith(domain);
            } else {
                return hostname.equals(domain) ||
                    hostname.endsWith("." + domain);
            }
        } else { // rule mode
            // Entries not shaped like a domain must equal the host exactly.
            return hostname.equals(domain);
        }
    }

    /**
     * @param url  url to be checked
     * @param hits hit white listed domains
     * @return false if no domain matches
     */
    public static boolean matchesAnyDomain(String url, Set<String> hits) {
        if (TextUtils.isEmpty(url) || hits == null || hits.size() == 0) {
            return false;
        }

        // Script URLs never match any domain.
        if (url.startsWith("js://_")
            || url.toLowerCase().startsWith("javascript:")) {
            return false;
        }

        Uri uri = Uri.parse(url);

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // cut the host at the first slash, or else at the first backslash
        int iPort = host.indexOf('/');
        if (iPort < 0) {
            iPort = host.indexOf('\\');
        }
        // A cut at index 0 is skipped, so the host is left whole.
        if (iPort > 0) {
            host = host.substring(0, iPort);
        }

        host = host.toLowerCase(Locale.getDefault());
        for (String hit : hits) {
            if (matchesDomain(host, hit)) {
                return true;
            }
        }

        return false;
    }


}
