/*
 * Stand-in for the PTG ad SDK's ad request (com.ptg.adsdk.lib.model.AdSlot).
 */
package com.ptg.adsdk.lib.model;

public class AdSlot {

    private String ptgSlotId;
    private boolean selfRender;
    private boolean playMuted;
    private int width;
    private int height;

    public String getPtgSlotId() {
        return ptgSlotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setPtgSlotId(String slotId) {
            slot.ptgSlotId = slotId;
            return this;
        }

        public Builder setSelfRender(boolean selfRender) {
            slot.selfRender = selfRender;
            return this;
        }

        public Builder setPlayMuted(boolean playMuted) {
            slot.playMuted = playMuted;
            return this;
        }

        public Builder setExpressViewAcceptedDpSize(float width, float height) {
            slot.width = (int) width;
            slot.height = (int) height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
