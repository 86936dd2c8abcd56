package com.lannevel.adx.sdk.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad settings the makers' server sends: the waterfall of each slot (networks, units, prices),
 * the bidding slots and bands, and the switches. LiquidAdManager parses it from JSON.
 */
public class AdSetting {
    /**
     * Lists default to empty rather than null, so an answer missing them can still be iterated;
     * app has no default and stays null until parsed.
     */
    public int code;
    public Data data = new Data();

    /** The payload of the settings answer. */
    public static class Data {
        public As as = new As();

        /** The ad settings proper: app ids, special slots, switches and one waterfall per slot. */
        public static class As {
            /** App id per network ("gdt", "tt", "ks", ...). */
            public Map<String, String> app;
            public long bid_slot;
            public long top_slot;
            public long other_slot;
            public long full_bid_slot;
            public long feed_bid_slot;
            public long splash_bid_slot;
            public List<Long> slot_buff = new ArrayList<>();
            public List<String> fs_backup = new ArrayList<>();
            public boolean nrd;
            /**
             * Values used when the answer omits them: fart 5000 and logo true.
             */
            public long fart = 5000;
            public boolean logo = true;
            public String bp = "";
            public boolean is_kw_rty_rwd;
            public List<String> questions = new ArrayList<>();
            public List<String> uninstall_pkg_source = new ArrayList<>();
            public List<Wf> wf = new ArrayList<>();
            public List<Ermr> ermr = new ArrayList<>();
            public List<Bdr> bdr = new ArrayList<>();

            /** The waterfall of one slot. */
            public static class Wf {
                public long id;
                /** Waterfall of a bidding slot. */
                public boolean bd;
                /** Full-screen scene slot. */
                public boolean fsc;
                public int vmcs;
                public List<So> so = new ArrayList<>();
                public List<Bso> bso = new ArrayList<>();

                /** One network unit of the waterfall. */
                public static class So {
                    public String id;
                    public String si;
                    public String pi = "";
                    public String vat = "";
                    /**
                     * Prices are strings, "0" when absent, the same form LiquidAdSlot and
                     * AdTypeInfo carry.
                     */
                    public String cpm = "0";
                    public String rpm = "0";
                    public int pos;
                    public long vt;
                    public int st;

                    public String getId() { return id; }
                    public String getSi() { return si; }
                    public String getPi() { return pi; }
                    public String getVat() { return vat; }
                    public String getCpm() { return cpm; }
                    public String getRpm() { return rpm; }
                    public int getPos() { return pos; }
                    public long getVt() { return vt; }
                    public int getSt() { return st; }
                }

                /** One bidding unit loaded in parallel. */
                public static class Bso {
                    public String id;
                    public String si;
                    public String vat = "";
                    public long vt;

                    public String getId() { return id; }
                    public String getSi() { return si; }
                    public String getVat() { return vat; }
                    public long getVt() { return vt; }
                }
            }

            /** Which errors of an ad kind are reported. */
            public static class Ermr {
                public String ty;
                public List<String> er_cd = new ArrayList<>();
                public List<String> er_ms = new ArrayList<>();

                public List<String> getEr_cd() { return er_cd; }
                public List<String> getEr_ms() { return er_ms; }
            }

            /** The bidding price report of one network. */
            public static class Bdr {
                public String source;
                public double swe;
                public List<Band> bxs = new ArrayList<>();

                public List<Band> getBxs() { return bxs; }
                public double getSwe() { return swe; }

                /** A cpm band and its report factors. */
                public static class Band {
                    /**
                     * One band runs from mincpm to maxcpm; xs and fxs apply within it.
                     */
                    public double mincpm;
                    public double maxcpm;
                    public double xs;
                    public double fxs;

                    public double getMincpm() { return mincpm; }
                    public double getMaxcpm() { return maxcpm; }
                    public double getXs() { return xs; }
                    public double getFxs() { return fxs; }
                }
            }
        }
    }
}
