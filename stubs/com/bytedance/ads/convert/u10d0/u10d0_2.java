// Stand-in for a supplier interface of the ByteDance conversion SDK (its names are hidden; kept as the callers use them).
package com.bytedance.ads.convert.u10d0;

public interface u10d0_2 {
    String ʩ();
}
