/*
 * Loads one config into the config center and checks the permission guard's answers per token and
 * per type, with the system permissions already granted. Token policies, type defaults, unchecked
 * types and a foreground-only policy are each covered.
 */
package com.meituan.android.privacy.impl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.Shadows;

/**
 * The privacy configs as the permission guard reads them: a business whose policy refuses a
 * privacy type is denied it even when the system granted the permission.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrivacyConfigCenterTest {

    static {
        Backend.get();
    }

    /**
     * Microphone is marked as not checked, Phone.call is disabled by default, and two tokens carry
     * their own policies.
     */
    private static final String CONFIG = "{"
            + "\"types\": {\"Microphone\": {\"checkConfig\": false}},"
            + "\"defaults\": {\"Phone.call\": {\"enable\": false}},"
            + "\"tokens\": {"
            + "  \"dj-refused\": {\"types\": {\"Camera\": {\"enable\": false}, \"Microphone\": {\"enable\": false}}},"
            + "  \"dj-caller\": {\"types\": {\"Phone.call\": {\"enable\": true}}}"
            + "}}";

    @Test
    public void guardDeniesWhatTheBusinessPolicyRefuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.CALL_PHONE",
                "android.permission.RECORD_AUDIO");
        IPermissionGuard guard = Privacy.createPermissionGuard();
        // Before any config is loaded, the system grant alone gives 2.
        assertEquals(2, guard.checkPermission(app, "Camera", "dj-refused"));

        PrivacyConfigCenter center = PrivacyConfigCenter.getInstance(app);
        assertTrue(center.update(CONFIG));
        // Malformed JSON returns false, and the assertions below show CONFIG is still in effect
        // afterwards.
        assertFalse(center.update("not json"));

        // the token's own policy
        assertEquals(-7, guard.checkPermission(app, "Camera", "dj-refused"));
        // A token with no entry of its own is not refused Camera, because there is no type default
        // for it.
        assertEquals(2, guard.checkPermission(app, "Camera", "dj-other"));
        // a type the configs do not check
        assertEquals(2, guard.checkPermission(app, "Microphone", "dj-refused"));
        // the type default, and a token's own policy over it
        assertEquals(-7, guard.checkPermission(app, "Phone.call", "dj-other"));
        // dj-caller's own enable overrides the Phone.call default that refuses dj-other.
        assertEquals(2, guard.checkPermission(app, "Phone.call", "dj-caller"));
        // a foreground-only policy
        assertTrue(center.update("{\"tokens\": {\"dj-fg\": {\"types\": {\"Camera\": {\"foregroundOnly\": true}}}}}"));
        // With foregroundOnly set, the answer depends only on the last argument: true allows.
        assertTrue(center.isAllowed("dj-fg", "Camera", null, true));
        // The same token and type with the last argument false is refused.
        assertFalse(center.isAllowed("dj-fg", "Camera", null, false));
    }
}
