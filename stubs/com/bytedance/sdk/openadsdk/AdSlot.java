// Stand-in for the ByteDance ad SDK's ad request.
package com.bytedance.sdk.openadsdk;

/** One ad request: the code id and how many ads. */
public class AdSlot {
    String codeId;
    int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
