package com.elravo.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elravo.sdk.business.engine.EngineContext;

/**
 * Looks up the SDK's resources by name.
 */
public class ResourceUtil {

    public static Drawable getDrawable(String name) {
        Context context = EngineContext.getApplicationContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }
}
