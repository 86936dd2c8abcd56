package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Calls from the Android side into the game's script layer.
 */
public class JavaScriptHelper {
    /**
     * Hands a script expression to the Cocos engine's JS bridge.
     */
    public static void onCocosCallAndroid(String script) {
        Log.d("JavaScriptHelper", script);
        // The string is evaluated exactly as given, so callers must quote and escape their
        // arguments as script.
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }
}
