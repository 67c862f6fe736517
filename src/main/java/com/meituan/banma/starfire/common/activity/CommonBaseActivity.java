/*
 * Base activity for pages that host a JsBridgeWebView. initJsHandlers creates the bridge handlers
 * and registers each one under the name it reports, so page scripts can call it. An activity
 * result goes first to every registered ActivityResultListener, then to the superclass, then to
 * CsiActivityManager. The location handler is the only handler kept in a field, so that onDestroy
 * can release it. That field stays null until initJsHandlers has run.
 */
package com.meituan.banma.starfire.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.starfire.jsbridge.JsBridgeWebView;
import com.meituan.banma.starfire.jshandler.h5.GetCurrentLocationHandler;
import com.meituan.banma.starfire.jshandler.h5.ExitHandler;
import com.meituan.banma.starfire.jshandler.h5.UploadLogFileHandler;
import com.meituan.banma.starfire.jshandler.h5.UploadPictureHandler;
import com.meituan.banma.starfire.jshandler.h5.UploadPictureInAlbumHandler;
import com.meituan.banma.starfire.jshandler.h5.UploadVideoInAlbumHandler;
import com.meituan.banma.starfire.jshandler.h5.OpenLoginPageHandler;
import com.meituan.banma.starfire.jshandler.h5.CheckAppUpdateHandler;
import com.meituan.banma.starfire.jshandler.h5.RemovePictureHandler;
import com.meituan.banma.starfire.jshandler.h5.RemoveVideoHandler;
import com.meituan.banma.starfire.jshandler.h5.ExecNetworkHandler;
import com.meituan.banma.starfire.jshandler.h5.GetAppInfoHandler;
import com.meituan.banma.starfire.jshandler.h5.GetUserInfoHandler;
import com.meituan.banma.starfire.jshandler.h5.JsBaseHandler;
import com.meituan.banma.starfire.jshandler.h5.LogFromH5Handler;
import com.meituan.banma.starfire.jshandler.h5.LoginFailedHandler;
import com.meituan.banma.starfire.jshandler.h5.LoginSucceedHandler;
import com.meituan.banma.starfire.jshandler.h5.MapNavigateHandler;
import com.meituan.banma.starfire.jshandler.h5.SelectPicturesHandler;
import com.meituan.banma.starfire.jshandler.h5.OpenCameraViewHandler;
import com.meituan.banma.starfire.jshandler.h5.OpenMrnPageHandler;
import com.meituan.banma.starfire.jshandler.h5.OpenWebViewHandler;
import com.meituan.banma.starfire.jshandler.h5.PlayVideoInAlbumHandler;
import com.meituan.banma.starfire.jshandler.h5.ReadPictureHandler;
import com.meituan.banma.starfire.jshandler.h5.ReadPictureInAlbumHandler;
import com.meituan.banma.starfire.jshandler.h5.StartSsoLoginHandler;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.jshandler.h5.TakePictureHandler;
import com.meituan.banma.starfire.jshandler.h5.TakePictureInAlbumH5Handler;
import com.meituan.banma.starfire.jshandler.h5.TakeVideoInAlbumH5Handler;
import com.meituan.banma.starfire.jshandler.h5.CaptureViewHandler;
import com.meituan.banma.starfire.jshandler.h5.CallAppToPhoneHandler;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("Registered")
public abstract class CommonBaseActivity extends BaseActivity implements ActivityResultRegistry {
    /**
     * Set by initJsHandlers and read by onDestroy; it stays null for an activity that never set up
     * its bridge.
     */
    private GetCurrentLocationHandler locationHandler;
    /**
     * Receivers of onActivityResult. A HashSet ignores a second add of the same listener and gives
     * no fixed dispatch order.
     */
    private Set<ActivityResultListener> listeners = new HashSet<>();

    /**
     * Each call builds fresh handler instances and overwrites locationHandler, so onDestroy
     * releases only the location handler from the latest call.
     */
    public void initJsHandlers(JsBridgeWebView webView) {
        locationHandler = new GetCurrentLocationHandler(this);
        TakePictureHandler takePictureHandler = new TakePictureHandler<>(this);
        TakeVideoInAlbumH5Handler albumVideoHandler = new TakeVideoInAlbumH5Handler<>(this);
        JsBaseHandler[] handlers = new JsBaseHandler[] {
                locationHandler,
                takePictureHandler,
                new GetAppInfoHandler(),
                new ExitHandler(this),
                new SaveUserInfoHandler(),
                new GetUserInfoHandler(),
                new ReadPictureHandler(),
                new RemovePictureHandler(),
                new LogFromH5Handler(),
                new UploadLogFileHandler(),
                new CheckAppUpdateHandler(this),
                new UploadPictureHandler(),
                new OpenWebViewHandler(this),
                new OpenCameraViewHandler(this),
                new SelectPicturesHandler<>(this),
                new TakePictureInAlbumH5Handler<>(this),
                new UploadPictureInAlbumHandler(),
                new ReadPictureInAlbumHandler(),
                new ExecNetworkHandler(this),
                albumVideoHandler,
                new UploadVideoInAlbumHandler(),
                new RemoveVideoHandler(),
                new PlayVideoInAlbumHandler(this),
                new CaptureViewHandler(this),
                new MapNavigateHandler(this),
                new LoginSucceedHandler(this),
                new LoginFailedHandler(this),
                new OpenMrnPageHandler(this),
                new OpenLoginPageHandler(this),
                new CallAppToPhoneHandler(this),
                new StartSsoLoginHandler(this)
        };

        // Each handler supplies its own bridge name, so a script calls it by that name and not by
        // its place in the array.
        for (JsBaseHandler handler : handlers) {
            webView.registerHandler(handler.getHandlerName(), handler);
        }
    }

    public GetCurrentLocationHandler getLocationHandler() {
        return locationHandler;
    }

    @Override
    public void addResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeResultListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterating over a copy lets a listener add or remove listeners, itself included, inside
        // handleActivityResult without a ConcurrentModificationException; such changes apply from
        // the next result.
        Set<ActivityResultListener> tmp = new HashSet<>(this.listeners);
        for (ActivityResultListener listener : tmp) {
            listener.handleActivityResult(requestCode, resultCode, data);
        }

        // Listeners run before the superclass and CsiActivityManager see the result, and all three
        // receive every request code, whether or not a listener has already handled it.
        super.onActivityResult(requestCode, resultCode, data);
        CsiActivityManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Calls the inherited back handling directly, so a subclass that overrides onBackPressed can
     * still fall through to the default behaviour without recursing into its own override.
     */
    public void handleBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The null check covers activities destroyed before initJsHandlers ran; the handler is
        // released before super.onDestroy tears the activity down.
        GetCurrentLocationHandler handler = getLocationHandler();
        if (handler != null) {
            handler.onDestroy();
        }

        super.onDestroy();
    }
}
