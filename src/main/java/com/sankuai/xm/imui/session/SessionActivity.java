package com.sankuai.xm.imui.session;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.d;

/**
 * Hosts the fragment of the open chat, made by the provider the chat was opened with.
 */
public class SessionActivity extends FragmentActivity {
    private SessionId sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = d.a().getSessionId();
        SessionProvider provider = d.a().getProvider();
        if (sessionId == null || provider == null) {
            finish();
            return;
        }
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), provider.createSessionFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            d.a().close(sessionId);
        }
    }
}
