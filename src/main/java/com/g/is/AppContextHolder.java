package com.g.is;

import android.content.Context;

/**
 * Holds the context the report SDK was initialized with.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        // Stored as given. SlsTokenManager hands it to AdTool.init and refreshSLSToken.
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
