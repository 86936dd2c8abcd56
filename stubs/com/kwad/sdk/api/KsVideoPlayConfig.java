// Stand-in for the Kuaishou ad SDK's video play options.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
