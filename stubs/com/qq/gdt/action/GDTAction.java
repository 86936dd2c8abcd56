// Stand-in for the Tencent GDT action (conversion) SDK; the real one reports to a service that cannot be reached here.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps its settings and the actions it is asked to log. */
public class GDTAction {
    static boolean anidEnable = true;
    static String appId;
    static boolean started;
    static final List<String> actions = new ArrayList<>();

    public static void setAnidEnable(boolean enable) {
        anidEnable = enable;
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        appId = userActionSetId;
    }

    public static void start() {
        if (appId == null) {
            throw new IllegalStateException("GDTAction.init not called");
        }
        started = true;
    }

    public static void logAction(String action) {
        if (started) {
            actions.add(action);
        }
    }

    /** The actions logged so far. */
    public static List<String> getLoggedActions() {
        return new ArrayList<>(actions);
    }
}
