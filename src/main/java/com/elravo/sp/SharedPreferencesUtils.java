/*
 * Opens the named preference file in MODE_PRIVATE, so other apps cannot read it; the same name
 * gives the same file.
 */
package com.elravo.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's private preference files.
 */
public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
