// Stand-in for the Kuaishou ad SDK's ad info (the creative, the app and the advertiser).
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdConversionInfo adConversionInfo = new AdConversionInfo();
    public AdMaterialInfo adMaterialInfo = new AdMaterialInfo();
    public AdvertiserInfo advertiserInfo = new AdvertiserInfo();

    public static class AdBaseInfo {
        public long creativeId;
        public String adDescription;
        public String appPackageName;
        public String appName;
        public String appCategory;
        public String appVersion;
        public String corporationName;
        public String appIconUrl;
        /** 1 downloads an app, 2 opens a landing page. */
        public int adOperationType = 2;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList = new ArrayList<>();

        public static class MaterialFeature {
            public long photoId;
            public String coverUrl;
            public String webpCoverUrl;
            public String materialUrl;
            /** Seconds. */
            public int videoDuration;
        }
    }

    public static class AdvertiserInfo {
        public long userId;
        public String rawUserName;
    }
}
