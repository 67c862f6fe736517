/*
 * Holds the outcome of a call: status code, reason phrase, headers and URL, plus either a
 * converted body of type T on success or a raw ResponseBody on failure. The success and error
 * factories build it from a RawResponse. They enforce that split by checking the code with
 * Utils.isSuccessful, and each attaches a freshly created ResponseExt.
 */
package com.sankuai.meituan.retrofit2;

import java.util.List;

public final class Response<T> {
   private final String url;
   private final int code;
   private final String reason;
   private final List<Header> headers;
   private final T body;
   private final ResponseBody errorBody;
   private final com.sankuai.meituan.retrofit2.ext.ResponseExt responseExt;

   /**
    * Unlike the factories, this constructor leaves responseExt null.
    */
   Response(String url, int code, String reason, List<Header> headers, T body, ResponseBody errorBody) {
      this(url, code, reason, headers, body, errorBody, null);
   }

   Response(String url, int code, String reason, List<Header> headers, T body, ResponseBody errorBody, com.sankuai.meituan.retrofit2.ext.ResponseExt responseExt) {
      this.url = url;
      this.code = code;
      this.reason = reason;
      this.body = body;
      this.errorBody = errorBody;
      // The header list is stored as given, without a copy.
      this.headers = headers;
      this.responseExt = responseExt;
   }

   public String url() {
      return this.url;
   }

   public int code() {
      return this.code;
   }

   public String message() {
      return this.reason;
   }

   public List<Header> headers() {
      return this.headers;
   }

   public T body() {
      return this.body;
   }

   /**
    * Uses the same Utils.isSuccessful test that the factories use to choose between body and
    * errorBody.
    */
   public boolean isSuccessful() {
      return Utils.isSuccessful(this.code);
   }

   public ResponseBody errorBody() {
      return this.errorBody;
   }

   public com.sankuai.meituan.retrofit2.ext.ResponseExt getResponseExt() {
      return this.responseExt;
   }

   /**
    * Throws NullPointerException for a null rawResponse and IllegalArgumentException for an
    * unsuccessful code. body itself may be null, and errorBody is always null here.
    */
   public static <T> Response<T> success(T body, com.sankuai.meituan.retrofit2.raw.RawResponse rawResponse) {
      if (rawResponse == null) {
         throw new NullPointerException("rawResponse == null");
      } else if (!Utils.isSuccessful(rawResponse.code())) {
         throw new IllegalArgumentException("rawResponse must be successful response");
      } else {
         return new Response<>(rawResponse.url(), rawResponse.code(), rawResponse.reason(), rawResponse.headers(), body, null, com.sankuai.meituan.retrofit2.ext.ResponseExt.create());
      }
   }

   /**
    * Both arguments are required, and an unsuccessful code is required too. The converted body is
    * always null here.
    */
   public static <T> Response<T> error(ResponseBody body, com.sankuai.meituan.retrofit2.raw.RawResponse rawResponse) {
      if (body == null) {
         throw new NullPointerException("body == null");
      } else if (rawResponse == null) {
         throw new NullPointerException("rawResponse == null");
      } else if (Utils.isSuccessful(rawResponse.code())) {
         throw new IllegalArgumentException("rawResponse should not be successful response");
      } else {
         return new Response<>(rawResponse.url(), rawResponse.code(), rawResponse.reason(), rawResponse.headers(), null, body, com.sankuai.meituan.retrofit2.ext.ResponseExt.create());
      }
   }
}
