/*
 * Encrypts and decrypts text with AES through one shared instance: encrypt turns UTF-8 text into
 * unwrapped Base64 ciphertext, and decrypt reverses it, both wrapping any failure in an
 * IllegalStateException. The key string's UTF-8 bytes are the AES key, so it must be 16, 24 or 32
 * bytes long.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding, Base64 text) for the bodies exchanged with the config server. The key
 * is the setting {@code confme.aes.key} (a system property), read at init.
 */
public class AesUtils {
    public static final String KEY_SETTING = "confme.aes.key";
    private static final AesUtils instance = new AesUtils();
    private String key;

    public static AesUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The context is ignored; a missing property leaves the key null.
        key = System.getProperty(KEY_SETTING);
    }

    public String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // A key that is still null triggers init here, so encryption works without an earlier init
        // call when the property is set.
        if (key == null) {
            init(null);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
