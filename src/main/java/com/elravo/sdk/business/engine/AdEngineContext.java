package com.elravo.sdk.business.engine;

import com.elravo.sdk.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The state of one ad request for one slot: the app's com.elravo.api.RequestInfo, its session id,
 * its load type (0 real time, 1 insurance load, 2 demand) and the events it has reported.
 */
public class AdEngineContext {

    private final String slotKey;
    private final String sessionId;
    private final Object requestInfo;
    private final int loadAdType;
    /**
     * Synchronized because events may be added from several threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public AdEngineContext(String slotKey, String sessionId, Object requestInfo, int loadAdType) {
        this.slotKey = slotKey;
        this.sessionId = sessionId;
        this.requestInfo = requestInfo;
        this.loadAdType = loadAdType;
    }

    public AdContext getAdContext() {
        // Read from ServiceLocator on each call and may be null before the SDK is set up.
        return ServiceLocator.getAdContext();
    }

    public String getSlotKey() {
        return slotKey;
    }

    /**
     * The slot's server setting under key, else the SDK-wide one, else def.
     */
    public String getConfigString(String key, String def) {
        AdContext adContext = getAdContext();
        // With no AdContext yet, def is returned rather than failing.
        return adContext == null ? def : adContext.getConfig().getSlotString(slotKey, key, def);
    }

    public String getSessionId() {
        return sessionId;
    }

    public Object getRequestInfo() {
        return requestInfo;
    }

    public int getLoadAdType() {
        return loadAdType;
    }

    public boolean isDemand() {
        return loadAdType == 2;
    }

    /**
     * No step tracer runs in this SDK build; trace calls on it are skipped.
     */
    public Object getNodeTrace() {
        return null;
    }

    /**
     * Records a request event as "id" or "id:arg1,arg2".
     */
    public void addEvent(int id, String... args) {
        // addEvent(7, "3", "p1") records "7:3,p1"; a null or empty args records "7".
        events.add(args == null || args.length == 0 ? String.valueOf(id) : id + ":" + String.join(",", Arrays.asList(args)));
    }

    public void reportStat(int id, String[] args) {
        addEvent(id, args);
    }

    /**
     * reportEvent(5, 12, "p1") records "5:12,p1".
     */
    public void reportEvent(int id, int adnId, String placementId) {
        addEvent(id, String.valueOf(adnId), placementId);
    }

    public List<String> getEvents() {
        // A copy, so callers may iterate while events are still added.
        return new ArrayList<>(events);
    }
}
