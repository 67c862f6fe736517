/*
 * Exchanges a tgc for an SSO id through TgcLoginService and reports the result to a TgcView held
 * by a WeakReference. getSsoId signs the request with an app key and secret and forwards optional
 * u, uu and al values; getSsoIdByTgc calls it with empty ones. getSsoIdAuth sends device info
 * instead. When the server asks for more authentication, it stores client id, tgc and auth style
 * in RenewalTgcContext before calling onTgcRequired. Stats record each reply code, 2 for an
 * exception while handling and 3 for a network error. In those two cases the view gets -3 or -1.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.impl.TgcLoginService;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.RenewalTgcContext;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.TgcView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TgcLoginPresenter extends BasePresenter {
    private TgcLoginService repository;
    /**
     * Weak so the presenter never keeps a finished screen alive; detach sets it to null, after
     * which the view is no longer reached.
     */
    private WeakReference<TgcView> viewRef;

    public TgcLoginPresenter(TgcView view) {
        viewRef = new WeakReference<>(view);
        repository = new TgcLoginService();
    }

    /**
     * Requests already in flight keep running; call dispose as well to cancel them.
     */
    public void detach(){
        viewRef = null;
    }

    public void getSsoId(Context context, String clientId, String appKey, String appSecret, final String tgc, HashMap<String, String> params) {
        TgcLoginRequest tgcLoginRequest = new TgcLoginRequest(clientId, tgc, SsoUtils.buildSignature(context, appKey, appSecret));
        SsoUtils.log(this, "getSsoId start tgc empty="+TextUtils.isEmpty(tgc));
        // A null map is replaced by an empty one, so u, uu and al are then all read as null.
        if (params == null) {
            params = new HashMap<>();
        }
        long startTime = SystemClock.uptimeMillis();
        repository.loginByTgcWithParams(tgcLoginRequest, params.get("u"), params.get("uu"), params.get("al"))
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<TgcLoginResponse>() {
                    @Override
                    public void handleSuccess(TgcLoginResponse response) {
                        // Any exception in this block, including a null view after detach or
                        // collection, is reported with stat code 2; a live view gets an error.
                        try {
                            SsoUtils.log(this, "getSsoId onResult code=" + response.getCode());
                            StatReporter.reportPv("sso_get_ssoid",response.getCode(),startTime);
                            TgcView view = viewRef.get();
                            if (response.getCode() == 200) {
                                view.onTgcSuccess(response);
                            } else if (response.getCode() == 302) {
                                // Code 302 carries a redirect URL that the view shows as a tip
                                // rather than an error.
                                view.showTgcTip(response.getData().getRedirectUrl());
                            } else {
                                view.showTgcError(response.getCode(), response.getMsg());
                            }
                        } catch (Exception ex) {
                            StatReporter.reportPv("sso_get_ssoid",2,startTime);
                            if (viewRef != null) {
                                TgcView errView = viewRef.get();
                                if (errView != null) {
                                    errView.showTgcError(-3, "未知错误");
                                }
                            }
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_get_ssoid",3,startTime);
                        SsoUtils.log(this, "降级到新版大象登录流程" + error);
                        if(viewRef != null){
                            TgcView view = viewRef.get();
                            if(view != null){
                                view.showTgcError(-1,error);
                            }
                        }
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }


    /**
     * Requests the SSO id with key as client id and device info in place of a signature. A 200
     * reply of type "auth" means more verification is needed, and any other 200 reply is a direct
     * success. Code 20102 is shown with a fixed expired-tgc message, and other codes show the
     * server message.
     */
    public void getSsoIdAuth(Context context, final String key, final String tgc) {
        TgcLoginRequest tgcLoginRequest = new TgcLoginRequest(key, tgc, SsoUtils.getDeviceInfo(context));
        long startTime = SystemClock.uptimeMillis();
        SsoUtils.log(this,"getSsioIdAuth tgc empty : "+TextUtils.isEmpty(tgc));
        repository.loginByTgc(tgcLoginRequest)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<TgcLoginResponse>() {
                    @Override
                    public void handleSuccess(TgcLoginResponse response) {
                        SsoUtils.log(this,"getSsioIdAuth onResult");
                        // A detached or collected view stops handling here, before any stat is
                        // reported for this reply.
                        if(viewRef == null){
                            return;
                        }
                        TgcView view = viewRef.get();
                        if(view == null){
                            return;
                        }
                        try {
                            StatReporter.reportPv("sso_get_ssoid_auth",response.getCode(),startTime);
                            if (response.getCode() == 200) {
                                if("auth".equals(response.getData().getType())){
                                    List<String> authWay = response.getData().getAuthWay();
                                    String mobile = response.getData().getMobile();
                                    String interCode = response.getData().getInterCode();
                                    // A null mobile or inter code becomes an empty string, so
                                    // onTgcRequired never receives null for either.
                                    if(mobile == null){
                                        mobile = "";
                                    }
                                    if(interCode == null){
                                        interCode = "";
                                    }
                                    // These must be set before onTgcRequired runs, because the
                                    // AuthListPresenter requests read them back through
                                    // RenewalTgcContext.hasTgcInfo.
                                    RenewalTgcContext.clientId = key;
                                    RenewalTgcContext.tgc = tgc;
                                    RenewalTgcContext.authStyle = response.getData().getAuthStyle();
                                    SsoUtils.log(this,"getSsioIdAuth onLoginAuth");
                                    view.onTgcRequired(response.getCode(), response.getMsg(),response.getData().getAccount(), authWay, mobile, interCode, response.getData().getFactorList());
                                }else{
                                    SsoUtils.log(this,"getSsioIdAuth getSsoIdSuccess");
                                    view.onTgcSuccess(response);
                                }
                            } else if(response.getCode() == 20102){
                                view.showTgcError(response.getCode(),"tgc已过期，请重新登录");
                            } else {
                                view.showTgcError(response.getCode(),response.getMsg());
                            }
                        } catch (Exception ex) {
                            // The view is non-null here because of the checks above; an example
                            // trigger is a 200 reply without data.
                            StatReporter.reportPv("sso_get_ssoid_auth",2,startTime);
                            view.showTgcError(-3, "未知错误");
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_get_ssoid_auth",3,startTime);
                        SsoUtils.log(this, "降级到新版大象登录流程" + error);
                        if(viewRef != null){
                            TgcView view = viewRef.get();
                            if(view != null){
                                view.showTgcError(-1,error);
                            }
                        }
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * tgc直接获取ssoId
     */
    public void getSsoIdByTgc(Context context, String key, String tgc) {
        // Reuses getSsoId with empty strings for appKey and appSecret and an empty parameter map,
        // so u, uu and al are all null.
        getSsoId(context, key, "", "", tgc, new HashMap<String,String>());
    }
}
