// Stand-in for the Kuaishou ad SDK's ad request.
package com.kwad.sdk.api;

/** One ad request: the placement id and how many ads. */
public class KsScene {
    long posId;
    int adNum = 1;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
