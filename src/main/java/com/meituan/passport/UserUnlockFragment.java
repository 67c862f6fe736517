/*
 * Runs an unlock flow as a web page inside a dialog and reports the outcome through one Observable
 * of String. onCreate builds the delegate from the fragment arguments and installs a URL listener,
 * and onViewCreated loads the page for the username. Each web link the page opens goes through
 * handleUrl, which turns the status, method and token query parameters into onNext, onCompleted or
 * onError on a PublishSubject. Cancelling the dialog also ends the stream with an error.
 */
package com.meituan.passport;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.passport.dialogs.UserLockDialogFragment;
import com.sankuai.meituan.android.knb.KnbCoreFactory;

import rx.Observable;
import rx.subjects.PublishSubject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class UserUnlockFragment extends DialogFragment {

    /**
     * Exposed only through asObservable, so callers can subscribe but cannot push values.
     */
    private final PublishSubject<String> resultSubject = PublishSubject.create();
    private Observable<String> resultObservable = resultSubject.asObservable();
    private com.sankuai.meituan.android.knb.KnbCore hybridDelegate;
    private com.sankuai.meituan.android.knb.KnbCore.UrlLoader jsBridge;
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PassportDialogFragment);

        hybridDelegate = KnbCoreFactory.create(1);
        hybridDelegate.a(getActivity(), getArguments());
        hybridDelegate.a(false);
        hybridDelegate.h().b();
        jsBridge = hybridDelegate.i();

        // The arguments must be set, because a null bundle throws here; the message entry is later
        // used for every UnlockException.
        username = getArguments().getString("username");
        hybridDelegate.a(new com.sankuai.meituan.android.knb.d.UrlLoadingListener() {

            @Override
            public boolean shouldOverrideUrlLoading(String s) {
                Uri uri = Uri.parse(s);
                // A link without a scheme counts as non-web and is also sent to ACTION_VIEW.
                String scheme = uri.getScheme();
                // Non-web links are handed to the system
                if (!"http".equalsIgnoreCase(scheme)
                        && !"https".equalsIgnoreCase(scheme)) {
                    // If no activity can open the link, the exception is swallowed and true is
                    // still returned.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignored
                    }
                    return true;
                }
                // Web links are only inspected here, and false is returned whether or not
                // handleUrl emitted anything.
                handleUrl(s, username);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.passport_fragment_user_unlock, container, false);
        root.addView(hybridDelegate.a(inflater, root));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uri.encode percent-encodes the username, so spaces or & cannot split the query
        // parameter.
        jsBridge.a(String.format("https://unlock.example/platform/webview?f=android&content={method:unlock,v:2,params:{username:%s}}", Uri.encode(username)));
        com.dianping.titans.ui.KnbWebView titansComponent = hybridDelegate.g();
        // The web component can be null, so the opaque white ARGB background is applied only when
        // it exists.
        if (titansComponent != null) {
            titansComponent.setBackgroundColor(0xFFFFFFFF);
        }
    }

    private void handleUrl(String s, String username) {
        // Once the fragment is detached, any navigation completes the stream with no value.
        if (!isAdded()) {
            resultSubject.onCompleted();
            return;
        }
        Uri uri = Uri.parse(s);
        String status = uri.getQueryParameter("status");
        String method = uri.getQueryParameter("method");
        String token = uri.getQueryParameter("token");

        // contains matches anywhere in the whole link. Example: a link containing unfreeze with
        // status=0 and token=t1 emits t1 and completes; with status=1 neither branch matches and
        // the stream stays open.
        if (s.contains("unfreeze") && !TextUtils.isEmpty(token) && TextUtils.equals("0", status)) {
            resultSubject.onNext(token);
            resultSubject.onCompleted();
        } else if (!TextUtils.isEmpty(method) && TextUtils.equals("0", status)) {
            switch (method) {
                // The token can be null here, since only the unfreeze branch checks it; after
                // completing, the host activity is finished unless it is already finishing.
                case "resetPasswordResult":
                    resultSubject.onNext(token);
                    resultSubject.onCompleted();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    break;
                // unlockCancel and any unknown method end the stream with an UnlockException that
                // carries the message argument.
                case "unlockCancel":
                default:
                    resultSubject.onError(new UserLockDialogFragment.UnlockException(getArguments().getString("message")));
                    break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        resultSubject.onError(new UserLockDialogFragment.UnlockException(getArguments().getString("message")));
    }

    @Override
    public void onResume() {
        super.onResume();
        hybridDelegate.b();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        hybridDelegate.a(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        hybridDelegate.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        hybridDelegate.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hybridDelegate.e();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hybridDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hybridDelegate.a(requestCode, permissions, grantResults);
    }

    /**
     * Returns the same hot Observable on each call, so items emitted before a subscription are not
     * replayed.
     */
    public Observable<String> getResult() {
        return resultObservable;
    }
}
