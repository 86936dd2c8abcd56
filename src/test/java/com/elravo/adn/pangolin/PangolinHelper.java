package com.elravo.adn.pangolin;

import android.content.Context;

/**
 * Test double of the Pangolin adn helper that the SDK pre-init loads by name; keeps the init call.
 */
public class PangolinHelper {

    public static String initAppId;

    public static void init(Context context, String appId, String appName, boolean useLocation, String dataSetting, String extra) {
        // Only the app id is kept for the assertions; the other arguments are ignored.
        initAppId = appId;
    }
}
