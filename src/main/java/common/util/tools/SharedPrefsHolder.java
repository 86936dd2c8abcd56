package common.util.tools;

import android.content.Context;

/**
 * The context whose preferences the report SDK reads.
 */
public class SharedPrefsHolder {
    public static Context context;

    /**
     * Call this before reading preferences; it throws IllegalStateException while the context is
     * unset.
     */
    public static void checkContext() {
        if (context == null) {
            throw new IllegalStateException("SharedPrefsHolder.context is not set");
        }
    }
}
