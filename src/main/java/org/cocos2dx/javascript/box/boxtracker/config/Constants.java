package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * Tracker settings shared by the app's screens.
 */
public class Constants {
    /** Where the pending WeChat request came from; reported with its result, cleared after. */
    public static String mWXFrom = "";
}
