package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The adns a request may still send to, filtered in place by the send components; adnList and
 * adnInfos are one list under two names.
 */
public class AdnSendContext {

    public final List<AdnInfo> adnList;
    public final List<AdnInfo> adnInfos;
    /** An insurance load. */
    public boolean exLoad;
    public boolean cacheFlag;
    /** Placements a rerank-cache demand request may use; null allows all. */
    public Collection<String> demandPlacementIds;
    public boolean isFirstRequestType;
    /** Each blocked adn with "component:code". */
    public final Map<AdnInfo, String> blockedAdns = new ConcurrentHashMap<>();

    /**
     * Both fields hold the one list, so a filter removing through either name changes what the
     * other sees.
     */
    public AdnSendContext(List<AdnInfo> adnList) {
        this.adnList = adnList;
        this.adnInfos = adnList;
    }

    /**
     * A later block of the same adn overwrites the earlier reason; component "freq" with code 2 is
     * stored as "freq:2". Neither argument may be null, as ConcurrentHashMap rejects null.
     */
    public void recordBlockedAdn(AdnInfo adnInfo, String componentName, int code) {
        blockedAdns.put(adnInfo, componentName + ":" + code);
    }
}
