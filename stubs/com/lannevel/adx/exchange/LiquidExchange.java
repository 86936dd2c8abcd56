/*
 * Stand-in for the makers' Liquid ad exchange (a server that can't be reached from here). It
 * answers a request JSON the way the client reads it, with an ad made from the request.
 */
package com.lannevel.adx.exchange;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import placeholder.Placeholders;

/** Answers Liquid ad requests in-process. */
public final class LiquidExchange {
    /** Set by tests only: the exchange has no ad to give. */
    public static boolean noFill;
    /** Set by tests only: the payload of the answers, a channel name for a placeholder. */
    public static String payload = "";
    /** Set by tests only: the backup units the answers list. */
    public static final java.util.List<String> backup = new java.util.ArrayList<>();
    private static final AtomicInteger counter = new AtomicInteger();

    private LiquidExchange() {
    }

    /** Answers one request: {"code":1,"data":{id, uuid, title, payload, backup, is_app, extra, duration, desc, images}}. */
    public static String answer(String request) throws Exception {
        JSONObject req = new JSONObject(request);
        if (noFill) {
            return new JSONObject().put("code", 20001).put("msg", "no fill").toString();
        }
        long slotId = req.optLong("slot_id");
        JSONObject ad = new JSONObject();
        ad.put("id", slotId + "-" + counter.incrementAndGet());
        ad.put("uuid", UUID.randomUUID().toString());
        ad.put("title", "Liquid " + req.optString("kind") + " " + slotId);
        ad.put("payload", payload);
        ad.put("backup", new org.json.JSONArray(backup));
        ad.put("is_app", req.optString("app_info").length() > 0);
        ad.put("extra", req.optString("unit_id"));
        ad.put("duration", 15000);
        ad.put("desc", "Description of " + ad.optString("title"));
        org.json.JSONArray images = new org.json.JSONArray();
        for (int i = 0; i < 3; i++) {
            images.put(Placeholders.COVER);
        }
        ad.put("images", images);
        return new JSONObject().put("code", 1).put("data", ad).toString();
    }
}
