package com.meituan.ssologin.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The SSO cipher: content goes through the key the constructor builds from the device id and its suffix.
 */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void contentIsEncryptedWithTheKeyOfItsSuffix() {
        AesCipher cipher = new AesCipher("session");
        String encrypted = cipher.encrypt("ticket-123");
        assertEquals("ticket-123", cipher.decrypt(encrypted));
        assertEquals("ticket-123", new AesCipher("session").decrypt(encrypted));
        assertNotEquals(encrypted, new AesCipher("other").encrypt("ticket-123"));
    }
}
