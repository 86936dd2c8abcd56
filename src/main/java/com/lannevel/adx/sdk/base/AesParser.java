package com.lannevel.adx.sdk.base;

import com.g.is.AesUtils;

/**
 * Encrypts and decrypts the "data" field of the config server's bodies (AesUtils' cipher and key).
 */
public class AesParser {
    /**
     * Both directions go through the one shared AesUtils instance.
     */
    public static String encrypt(String text) {
        return AesUtils.getInstance().encrypt(text);
    }

    public static String decrypt(String text) {
        return AesUtils.getInstance().decrypt(text);
    }
}
