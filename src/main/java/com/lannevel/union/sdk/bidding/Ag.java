package com.lannevel.union.sdk.bidding;

/**
 * The bid gate's last inputs: the bid list from the ad settings and the code it was asked for.
 */
final class Ag {
    /**
     * Static and shared by all callers, so each write replaces the last one.
     */
    static String list;
    static String mCpk;

    private Ag() {
    }
}
