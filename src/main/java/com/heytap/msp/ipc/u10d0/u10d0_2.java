package com.heytap.msp.ipc.u10d0;

/**
 * The interception result
 */
public class u10d0_2 {

    /**
     * Shared instance with code 0, so it never reports an interception.
     */
    public static final u10d0_2 ʩ = new u10d0_2();

    /**
     * The result code. Any value other than 0 means intercepted.
     */
    final int ა;

    /**
     * The result message.
     */
    final String ᶴ;

    /**
     * The fields are final and only ever set here, so every instance has code 0 and an empty
     * message.
     */
    public u10d0_2() {
        ა = 0;
        ᶴ = "";
    }

    @Override
    public String toString() {
        return "InterceptResult{" +
                "code=" + ა +
                ", message='" + ᶴ + '\'' +
                '}';
    }

    public int ʩ() {
        return ა;
    }

    public String ა() {
        return ᶴ;
    }

    /**
     * True for any nonzero code, negative values included.
     */
    public boolean ᶴ() {
        return ა != 0;
    }
}
