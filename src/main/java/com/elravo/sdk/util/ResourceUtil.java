package com.elravo.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elravo.sdk.service.ServiceLocator;

/**
 * Finds the SDK's resources by name in the app's package, where they are built in. An unknown
 * name gives id 0, and a null string or drawable.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Looks in the context's own package, so the SDK's resources must be built into the app.
        // No context gives 0.
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getIdentifier(String name, String type) {
        return getIdentifier(ServiceLocator.getApplicationContext(), name, type);
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static String getString(String name) {
        int id = getStringId(name);
        // A non-zero id came from the locator's context, so that context was present for the
        // lookup.
        return id == 0 ? null : ServiceLocator.getApplicationContext().getString(id);
    }

    /**
     * The string resource name with args filled into its format specifiers.
     */
    public static String formatString(String name, Object... args) {
        int id = getStringId(name);
        // args fill the resource's format specifiers as String.format would.
        return id == 0 ? null : ServiceLocator.getApplicationContext().getString(id, args);
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        return id == 0 ? null : ServiceLocator.getApplicationContext().getDrawable(id);
    }
}
