// Stand-in for a settings class of the ByteDance conversion SDK (its names are hidden; kept as the callers use them).
package com.bytedance.ads.convert.u2a9;

import com.bytedance.ads.convert.u10d0.u10d0_2;

/** Keeps the settings it is handed, in the order of its three switches, and the id supplier. */
public class u2a9_2 {
    public final boolean[] switches = new boolean[3];
    public u10d0_2 supplier;

    public void ʩ(boolean value) {
        switches[0] = value;
    }

    public void ა(boolean value) {
        switches[1] = value;
    }

    public void ᶴ(boolean value) {
        switches[2] = value;
    }

    public void ʩ(u10d0_2 supplier) {
        this.supplier = supplier;
    }
}
