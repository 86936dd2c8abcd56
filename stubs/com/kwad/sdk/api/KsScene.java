// Stand-in for the Kuaishou ad SDK's ad request.
package com.kwad.sdk.api;

/** One ad request: the placement id, how many ads and the accepted size. */
public class KsScene {
    long posId;
    int adNum = 1;
    int width;
    int height;

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder height(int height) {
            scene.height = height;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
