/*
 * Checks AdnProductImpl, which holds raw values under numeric keys over an AdnInfo and reads them
 * back through typed getters. Values are put in with put, and the getters are then asserted. Unset
 * keys fall back to defaults. The unique key and the cache values are worked out again from a
 * stored AdCacheItem on each read. Slider settings fall back to the installed slot config, and the
 * price can be replaced through the global debug delegator, which is restored after every test.
 */
package com.elravo.sdk.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.common.Image;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.cache.AdCacheItem;
import com.elravo.sdk.business.config.server.AdnInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 1: an ad product's typed attributes, derived values and provider fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdnProductImplTest {

    /**
     * Captured when the test instance is built, so resetDebug can put back whatever delegator was
     * active before a test swapped it.
     */
    private final ISdkDebugDelegator defaultDebug = SdkDebugEnvoy.getInstance();

    @After
    public void resetDebug() {
        // The delegator is set through a static call, so without this the price test's delegator
        // could change getPrice results in later tests.
        SdkDebugEnvoy.setDelegator(defaultDebug);
    }

    @Test
    public void attributesAreStoredAndDerivedByKey() {
        // An AdnInfo with no fields gives the fallbacks that the getters use when a key was never
        // put.
        AdnProductImpl product = new AdnProductImpl(new AdnInfo(new JSONObject()));
        assertEquals("", product.getTitle());
        assertEquals(5000L, product.getTimeoutMillis());
        assertEquals("-1_-1", product.getUniqueKey());
        assertEquals(-1, product.getCreativeType());

        product.put(100, "title");
        product.put(1022, "search");
        // A string under the creative-type key does not parse as an int, so getCreativeType keeps
        // answering -1 rather than failing.
        product.put(113, "not an int");
        // getCover answers the first image, and getCoverUrls joins every URL followed by a
        // semicolon, giving "a;b;".
        product.put(301, Arrays.asList(new Image("a", 1, 1), new Image("b", 1, 1)));
        // Once a cache item is present, this value forms the second half of the unique key:
        // cacheId 7 and 4 give "7_4".
        product.put(1090, 4);
        product.setIflowLabel("label");
        assertEquals("title", product.getTitle());
        assertEquals("search", product.getAdSid());
        assertEquals(-1, product.getCreativeType());
        assertEquals("a", product.getCover().getUrl());
        assertEquals("a;b;", product.getCoverUrls());
        assertEquals("label", product.getIflowLabel());
        // Stats stay null until the first putStat, and after that the getter hands back a map that
        // holds the entry.
        assertNull(product.getStatsCopy());
        product.putStat("k", "v");
        assertEquals("v", product.getStatsCopy().get("k"));

        AdCacheItem item = new AdCacheItem();
        item.cacheId = 7;
        item.offline = true;
        item.cachedWidth = 10;
        item.cachedHeight = 20;
        // The item is read each time rather than captured, so setting valid later changes the next
        // results without putting it again.
        product.put(1053, item);
        assertEquals("7_4", product.getUniqueKey());
        // An offline item that is not valid gives source type 3 and style 3. After valid is set,
        // the same item gives 2 and 1.
        assertEquals(3, product.getCacheSourceType());
        assertEquals(3, product.getCacheStyle());
        assertEquals(20, product.getCachedHeight());
        item.valid = true;
        assertEquals(2, product.getCacheSourceType());
        assertEquals(1, product.getCacheStyle());
    }

    @Test
    public void sliderSettingsFallBackToTheSlotConfigAndDebugPriceIsWrittenBack() throws Exception {
        // The config sets a global slider interval of 3 and a slider control type of 2 for slot
        // s1. Key 528 ties the product to that slot.
        NoahTestEnv.install("{\"slider_control_interval\":3,\"slots\":{\"s1\":{\"iflow_slider_control_type\":2}}}");
        AdnProductImpl product = new AdnProductImpl(new AdnInfo(new JSONObject()));
        product.put(528, "s1");
        assertEquals(3, product.getSliderControlInterval());
        assertEquals(2, product.getSliderControlType());
        // An explicitly set interval wins over the config value.
        product.setSliderControlInterval(9);
        assertEquals(9, product.getSliderControlInterval());

        product.put(117, 3);
        product.put(105, 1.5d);
        assertEquals(1.5d, product.getPrice(), 0);
        // This delegator answers isWinAdnSetPrice true for adn 3, the id put under key 117. With
        // it, getPrice answers 2000 instead of the stored 1.5.
        SdkDebugEnvoy.setDelegator(new ISdkDebugDelegator() {
            @Override
            public boolean isWinAdnSetPrice(int adnId) {
                return adnId == 3;
            }

            @Override
            public boolean isEnableHCNativeTestMode() {
                return false;
            }
        });
        assertEquals(2000d, product.getPrice(), 0);
    }

    @Test
    public void anAdWhoseViewWasClickedReadsAsClicked() {
        AdnProductImpl product = new AdnProductImpl(new AdnInfo(new JSONObject()));
        assertFalse(product.isAlreadyClicked());
        // The touch service stored under key 1085 decides isAlreadyClicked. With no service
        // stored, the product reads as not clicked.
        product.put(1085, new ISdkViewTouchService() {
            @Override
            public boolean isAlreadyClicked() {
                return true;
            }

            @Override
            public int getClickType() {
                return 2;
            }
        });
        assertTrue(product.isAlreadyClicked());
    }

    @Test
    public void anAdWithoutAVideoDurationReadsZero() {
        // With no duration attribute, the getter answers 0 instead of failing.
        assertEquals(0d, new AdnProductImpl(new AdnInfo(new JSONObject())).getVideoDuration(), 0);
    }
}
