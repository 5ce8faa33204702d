/*
 * Checks AesCipher on a Gson-serialized User: encrypt gives non-empty text that does not show the
 * email, decrypt returns the same JSON, and decrypting bytes not made under the configured key
 * gives null instead of throwing.
 */
package com.zennonex.memento.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.zennonex.memento.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AesCipher takes its key, IV and transformation from the native-lib stand-in, set by the
 * build's -Dmemento.nativelib.config.
 */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void userJsonComesBackFromItsCiphertext() {
        User user = new User();
        user.setNickname("Ada");
        user.setEmail("ada@example.com");
        String json = new Gson().toJson(user);

        String encrypted = AesCipher.encrypt(json);

        assertFalse(encrypted.isEmpty());
        assertFalse(encrypted.contains("ada@example.com"));
        assertEquals(json, AesCipher.decrypt(encrypted));
    }

    @Test
    public void ciphertextOfAnotherKeyGivesNull() {
        // 16 bytes that are no ciphertext of this key: padding check fails, decrypt answers null.
        assertNull(AesCipher.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
