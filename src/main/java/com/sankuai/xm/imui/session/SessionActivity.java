/*
 * Shows the chat held by CurrentSession by adding its provider's fragment into a generated
 * container, finishing at once without a session id or provider. The container id survives
 * recreation, and the session is closed only when the screen is finishing.
 */
package com.sankuai.xm.imui.session;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.CurrentSession;

/**
 * Hosts the fragment of the open chat, made by the provider the chat was opened with.
 */
public class SessionActivity extends FragmentActivity {
    private static final String KEY_CONTAINER_ID = "session_container_id";
    private SessionId sessionId;
    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = CurrentSession.getInstance().getSessionId();
        SessionProvider provider = CurrentSession.getInstance().getProvider();
        if (sessionId == null || provider == null) {
            finish();
            return;
        }
        FrameLayout content = new FrameLayout(this);
        // Recreated fragments return to the container id they were added to, so reusing the saved
        // id lets them find their view again.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        content.setId(containerId);
        setContentView(content);
        // On recreation the fragment manager restores the existing fragment; adding another would
        // stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), provider.createSessionFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // False when the screen is only being recreated, as on rotation, so the session stays open
        // for the new instance.
        if (isFinishing()) {
            CurrentSession.getInstance().close(sessionId);
        }
    }
}
