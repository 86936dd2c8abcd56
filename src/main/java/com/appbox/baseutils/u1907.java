package com.appbox.baseutils;

/**
 * The app's debug logger under the name most entry screens call it by; it writes through
 * {@link LogUtil}.
 */
public class u1907 {
    /**
     * Goes through LogUtil.d, so a null msg is logged as "null".
     */
    public static void ა(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
