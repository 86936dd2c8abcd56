package com.elravo.api;

import java.util.HashSet;
import java.util.Map;

/**
 * What the app asks of one ad request. The SDK reads these fields by name.
 */
public class RequestInfo {
    /**
     * The SDK reads these public fields by name, so renaming one silently drops its value.
     */
    public String sceneName;
    /** Demand requests: the one adn id wanted (0 or less: none). */
    public int demandAdnId;
    /**
     * All flags start false and all lists null unless the app sets them; admSplashSwitch starts at
     * -1, which blocks no splash.
     */
    public boolean demandRerankCache;
    public boolean useRerankCacheMediation;
    public ICustomAdnLevelDelegate levelCreateDelegate;
    /** Adn ids the request may use; null allows all. */
    public HashSet<Integer> specifyAdnList;
    /** Ad detail types the app can show; null allows all. */
    public HashSet<Integer> specifyAdDetailTypeList;
    /** Extra app parameters, such as "block_adn_id_list" (comma list of adn ids). */
    public Map<String, String> appParams;
    /** 0 blocks every adn network's splash, 1 all but adn 13, any other value none. */
    public int admSplashSwitch = -1;
    public boolean forbidSplashShakeStyle;
    public long splashMaxLimit;
    public long sdkTaskTimeOut;
    public int enableConcurrentLoadDefault;
    public boolean enableJumpOutBySensor;
    public Map<String, String> appBusinessInfo;
    public boolean enableImagePreDownload;
    public int requestImageWidth;
    public int requestImageHeight;
}
