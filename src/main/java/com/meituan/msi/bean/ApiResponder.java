/*
 * Wraps an ApiContext so an API implementation can answer its request: results, activity launches
 * and accessors all forward to the context, while the request is captured once at construction.
 * The error senders differ only in the reporting object they pass along. Each rejects codes below
 * 500 when MsiContext reports debug mode, so a bad code fails loudly in development but is
 * forwarded unchanged otherwise.
 */
package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiContext;
import com.meituan.msi.api.ApiErrorReporter;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IError;
import com.meituan.msi.core.PathProvider;
import com.meituan.msi.dispather.EventDispatcher;

public class ApiResponder {
    private ApiRequest request;
    private ApiContext context;

      /**
       * Throws a descriptive error instead of the NullPointerException that reading
       * msiContext.request would raise.
       */
      public  ApiResponder(@NonNull  ApiContext msiContext) {
          if(msiContext == null) {
              throw new IllegalArgumentException("msiContext is null");
          }
          this.context = msiContext;
          // The request is read once here, so getRequest returns this reference even if the
          // context's request field changes later.
          this.request = msiContext.request;
      }

    public <T> void sendSuccess(T result) {
        context.onSuccess(result);
    }

    /**
     * 发送通用错误
     *
     * @param errorCode    错误码
     * @param errorMessage
     */
    @Deprecated
    public void sendError(int errorCode, String errorMessage) {
        sendErrorDetail(errorCode, errorMessage, null);
    }

    /**
     * @param errorCode    错误码
     * @param errorMessage 详细的错误
     * @param reporter     错误上报逻辑
     */
    @Deprecated
    public void sendErrorDetail(int errorCode, String errorMessage, ApiErrorReporter reporter) {
        // Codes under 500 are rejected only in debug mode; for example, code 404 throws when
        // MsiContext.isDebug() is true and is passed to onError as-is otherwise.
        if (errorCode < 500 && MsiContext.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + errorMessage);
        }

        context.onError(errorCode, errorMessage, reporter);
    }

    @Deprecated
    public void sendErrorResult(int errorCode, String errorMessage, ApiResultSender sender) {
        if (errorCode < 500 && MsiContext.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + errorMessage);
        }
        context.onError(errorCode, errorMessage, sender);
    }

    /**
     * This is the non-deprecated way to pass a structured IError, and it applies the same
     * debug-mode code check.
     */
    public void sendErrorObject(int errorCode, String errorMessage, IError sender) {
        if (errorCode < 500 && MsiContext.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + errorMessage);
        }
        context.onError(errorCode, errorMessage, sender);
    }

    /**
     * 启动 Activity 并等待结果
     *
     * @param intent
     * @param requestCode
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    @NonNull
    public EventDispatcher getDispatcher() {

        return context.getDispatcher();
    }

    public PathProvider getComponentManager() {
        return context.getComponentManager();

    }

    public Activity getActivity() {
        return context.getActivity();

    }

   public JsonObject getJsonParams() {
      return  context.getJsonParams();

    }


   @NonNull
   public ContainerInfo getContainerInfo() {
      return  context.getContainerInfo();
   }


  public  ApiRequest getRequest() {
      return  request;
  }

}
