package com.elravo.api;

import android.content.Context;

/**
 * What the app hands over to start an adn network's SDK early.
 */
public class PreIniitSdkInfo {
    /**
     * A plain holder with no checks; sdkId and sdkName name the adn network being started.
     */
    public int sdkId;
    public String sdkName;
    public Context context;
    public String appId;
    public String appName;
    public boolean useLocation;
    public String dataSetting;
    public String extraDataString;
}
