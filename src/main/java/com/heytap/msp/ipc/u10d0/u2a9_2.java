package com.heytap.msp.ipc.u10d0;

/**
 * An implementation may return the shared instance to let a request through.
 */
public interface u2a9_2 {
    /**
     * Checks the request and returns the interception result.
     */
    u10d0_2 ʩ(u1db4_2 request);
}
