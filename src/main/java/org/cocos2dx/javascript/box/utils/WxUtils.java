package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat API object.
 */
public class WxUtils {
    /** The app id registered with WeChat; login and share results do not depend on it. */
    public static String APP_ID = "";

    private final IWXAPI api;

    public WxUtils(Context context) {
        // APP_ID is read here, so a later change to it does not reach an existing instance.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public IWXAPI getApi() {
        return api;
    }
}
