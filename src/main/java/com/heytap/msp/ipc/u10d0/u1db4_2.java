/*
 * Holds one request for this package's interceptor interface: a context, target, data bundle,
 * action, Parcelable and request code, fixed at construction because no setters exist. Callers
 * fill the nested builder, whose setters are overloads chosen by argument type, then call its
 * no-argument ʩ().
 */
package com.heytap.msp.ipc.u10d0;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * The interception request
 */
public class u1db4_2 {

    private Context ʩ;
    private String ა;
    private Bundle ᶴ;
    private String ᤇ;
    private Parcelable ޢ;
    private int ԏ;

    public u1db4_2(Context context, String target, Bundle data, String action, Parcelable parcelable, int requestCode) {
        this.ʩ = context;
        this.ა = target;
        this.ᶴ = data;
        this.ᤇ = action;
        this.ޢ = parcelable;
        this.ԏ = requestCode;
    }

    public Context ʩ() {
        return ʩ;
    }

    public String ა() {
        // Returns the action, not the target that the constructor takes as its second argument.
        return ᤇ;
    }

    public int ᤇ() {
        return ԏ;
    }

    public Parcelable ᶴ() {
        return ޢ;
    }

    /**
     * Builder for the interception request
     */
    public static class u2a9_2 {
        private Context ʩ;
        private int ԏ;
        private Parcelable ޢ;
        private String ა;
        private String ᤇ;
        private Bundle ᶴ;

        public u2a9_2 ʩ(int requestCode) {
            this.ԏ = requestCode;
            return this;
        }

        public u2a9_2 ʩ(Context context) {
            this.ʩ = context;
            return this;
        }

        /**
         * A Bundle argument binds to this overload rather than the Parcelable one because Bundle
         * is the more specific type, so it must be cast to Parcelable to set that field instead.
         */
        public u2a9_2 ʩ(Bundle data) {
            this.ᶴ = data;
            return this;
        }

        public u2a9_2 ʩ(Parcelable parcelable) {
            this.ޢ = parcelable;
            return this;
        }

        public u2a9_2 ʩ(String target) {
            this.ა = target;
            return this;
        }

        /**
         * Each call builds a new request from the current values, with no checks, and unset fields
         * stay null or 0.
         */
        public u1db4_2 ʩ() {
            return new u1db4_2(ʩ, ა, ᶴ, ᤇ, ޢ, ԏ);
        }

        public u2a9_2 ა(String action) {
            this.ᤇ = action;
            return this;
        }
    }
}
