/*
 * Describes an HTTP call: URL, method, headers, body, timeout, color tags and several transport
 * flags, all held in final fields, along with a Builder that creates and copies it. Builder.build
 * flattens its Headers.Builder into a list and passes every field to the full constructor. That
 * constructor rejects a null URL or method and takes its own copies of the header and tag lists.
 * newBuilder goes the other way: it seeds a Builder from an existing request so the request can be
 * altered without touching the original.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Request {
   private final String url;
   private final String method;
   private final List<Header> headers;
   private final RequestBody body;
   private final boolean isAutoDowngrade;
   private final boolean openGzip;
   private final boolean streaming;
   private final boolean isThirdParty;
   private final Origin origin;
   private final int timeout;
   private final List<String> colorTags;

   /**
    * Defaults streaming and thirdParty to false and timeout to -1. colorTags must be non-null,
    * because the full constructor copies it with new ArrayList, which throws on null.
    */
   Request(String url, String method, List<Header> headers, RequestBody body, boolean isAutoDowngrade, boolean openGzip, Origin origin, List<String> colorTags) {
      this(url, method, headers, body, isAutoDowngrade, openGzip, false, origin, -1, colorTags, false);
   }

   Request(String url, String method, List<Header> headers, RequestBody body, boolean isAutoDowngrade, boolean openGzip, boolean streaming, Origin origin, int timeout, List<String> colorTags, boolean isThirdParty) {
      if (url == null) {
         throw new NullPointerException("URL must not be null.");
      } else if (method == null) {
         throw new NullPointerException("Method must not be null.");
      } else {
         this.url = url;
         this.method = method;
         if (headers == null) {
            this.headers = Collections.emptyList();
         } else {
            // The list is copied and then wrapped, so later changes to the caller's list do not
            // show here and callers of headers() cannot modify it; null becomes an empty list.
            this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
         }

         this.body = body;
         this.isAutoDowngrade = isAutoDowngrade;
         this.origin = origin;
         this.openGzip = openGzip;
         this.streaming = streaming;
         this.timeout = timeout;
         // Copied but not wrapped, so getColorTags returns this object's own ArrayList.
         this.colorTags = new ArrayList<>(colorTags);
         this.isThirdParty = isThirdParty;
      }
   }

   /**
    * Uses defaults of no auto-downgrade, no gzip, an Origin from a fresh OriginBuilder, no color
    * tags and timeout -1.
    */
   @Deprecated
   public Request(String url, String method, List<Header> headers, RequestBody body) {
      this(url, method, headers, body, false, false, (new Origin.OriginBuilder()).build(), Collections.emptyList());
   }

   public Request.Builder newBuilder() {
      return new Request.Builder(this);
   }

   public String url() {
      return this.url;
   }

   public String method() {
      return this.method;
   }

   public List<Header> headers() {
      return this.headers;
   }

   boolean isAutoDowngrade() {
      return this.isAutoDowngrade;
   }

   boolean isOpenGzip() {
      return this.openGzip;
   }

   boolean isStreaming() {
      return this.streaming;
   }

   boolean isThirdParty() {
      return this.isThirdParty;
   }

   public List<String> getColorTags() {
      return this.colorTags;
   }

   public Origin origin() {
      return this.origin;
   }

   public String catCommand() {
      return header("catCmd");
   }

   /**
    * Returns the value of the first header whose name matches ignoring case, or null for a null
    * name, no headers or no match. For example, with Content-Type=a followed by content-type=b,
    * header("CONTENT-TYPE") gives "a".
    */
   public String header(String name) {
      if (name != null && this.headers != null && !this.headers.isEmpty()) {
         Iterator<Header> iterator = this.headers.iterator();

         Header header;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            header = iterator.next();
         } while(!name.equalsIgnoreCase(header.name()));

         return header.value();
      } else {
         return null;
      }
   }

   public RequestBody body() {
      return this.body;
   }

   /**
    * -1 when no timeout was set, which is both the Builder default and the value the shorter
    * constructors pass.
    */
   public int timeout() {
      return this.timeout;
   }

   /**
    * Starts with method GET, timeout -1 and empty headers and tags. url stays null until set, so
    * build throws NullPointerException if url() was never called.
    */
   public static final class Builder {
      private String url;
      private int timeout;
      private String method;
      private Headers.Builder headersBuilder;
      private RequestBody body;
      List<String> colorTags;
      private boolean isAutoDowngrade;
      private boolean openGzip;
      private boolean streaming;
      private boolean thirdParty;
      private Origin origin;

      public Builder() {
         this.timeout = -1;
         this.colorTags = new ArrayList<>();
         this.method = "GET";
         this.headersBuilder = new Headers.Builder();
      }

      Builder(Request request) {
         this.timeout = -1;
         this.colorTags = new ArrayList<>();
         this.url = request.url();
         this.method = request.method();
         this.body = request.body();
         // The headers go into a fresh Headers.Builder, and colorTags is copied on the next lines,
         // so later edits to this builder do not reach the source request.
         this.headersBuilder = (new Headers.Builder()).addAll(request.headers);
         this.isAutoDowngrade = request.isAutoDowngrade;
         this.openGzip = request.openGzip;
         this.origin = request.origin;
         this.streaming = request.streaming;
         this.timeout = request.timeout;
         this.colorTags = new ArrayList<>(request.colorTags);
         this.thirdParty = request.isThirdParty;
      }

      public Request.Builder method(String method) {
         this.method = method;
         return this;
      }

      public Request.Builder url(String url) {
         this.url = url;
         return this;
      }

      public Request.Builder timeout(int timeout) {
         this.timeout = timeout;
         return this;
      }

      public Request.Builder header(String name, String value) {
         this.headersBuilder.set(name, value);
         return this;
      }

      public Request.Builder headers(List<Header> headers) {
         // Replaces the whole header builder, so any earlier header, addHeader or removeHeader
         // calls on this builder are discarded.
         this.headersBuilder = (new Headers.Builder()).addAll(headers);
         return this;
      }

      public Request.Builder addHeader(String name, String value) {
         this.headersBuilder.add(name, value);
         return this;
      }

      public Request.Builder removeHeader(String name) {
         this.headersBuilder.removeAll(name);
         return this;
      }

      public Request.Builder body(RequestBody requestBody) {
         this.body = requestBody;
         return this;
      }

      public Request.Builder origin(Origin origin) {
         this.origin = origin;
         return this;
      }

      public Request.Builder autoDowngrade(boolean autoDowngrade) {
         this.isAutoDowngrade = autoDowngrade;
         return this;
      }

      public Request.Builder openGzip(boolean openGzip) {
         this.openGzip = openGzip;
         return this;
      }

      public Request.Builder streaming(boolean streaming) {
         this.streaming = streaming;
         return this;
      }

      /**
       * Null or empty tags are ignored. A tag is also dropped when ColorTagSwitch is off at the
       * moment of the call, so tags added while it is off stay lost even if it is switched on
       * later.
       */
      public Request.Builder addColorTag(String colorTag) {
         if (colorTag != null && !colorTag.isEmpty()) {
            if (!com.sankuai.meituan.retrofit2.ext.ColorTagSwitch.isEnabled()) {
               return this;
            } else {
               this.colorTags.add(colorTag);
               return this;
            }
         } else {
            return this;
         }
      }

      public Request.Builder thirdParty(boolean thirdParty) {
         this.thirdParty = thirdParty;
         return this;
      }

      /**
       * The full constructor copies the lists, so this builder can be edited and built again
       * without affecting requests already built.
       */
      public Request build() {
         return new Request(this.url, this.method, this.headersBuilder.build().asList(), this.body, this.isAutoDowngrade, this.openGzip, this.streaming, this.origin, this.timeout, this.colorTags, this.thirdParty);
      }
   }
}
