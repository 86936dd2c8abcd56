/*
 * Loads a PtgRewardedVideoAdn into a started activity, shows it, clicks the view it adds and
 * advances the clock, then checks the ordered listener events and the exact ordered event list the
 * engine recorded. A second test shows that calling show without a load records only the first two
 * engine events and leaves the adn not ready.
 */
package com.elravo.adn.ptg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.cache.AdCacheItem;
import com.elravo.sdk.business.engine.AdEngineContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PtgRewardedVideoAdnTest {

    /**
     * Receives the products delivered by load.
     */
    private final List<AdnProductImpl> products = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private AdEngineContext engine;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        NoahTestEnv.install("{}");
        engine = new AdEngineContext("reward", "s1", null, 0);
        // A started activity is needed because show adds its view to the activity's content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadShowAndTheSdkCallbacksBecomeStatsAndEvents() throws Exception {
        PtgRewardedVideoAdn adn = new PtgRewardedVideoAdn(PtgTestSupport.placement("reward-1"), engine);
        adn.setEventListener(PtgTestSupport.recorder(heard));
        adn.load(activity, PtgTestSupport.collector(products, errors));
        PtgTestSupport.idle(0);
        AdnProductImpl product = products.get(0);
        AdCacheItem cacheItem = new AdCacheItem();
        // A valid cache item under key 1053 makes the product count as cached until destroy clears
        // it.
        cacheItem.valid = true;
        product.put(1053, cacheItem);

        assertTrue(adn.isReadyForShowImpl());
        assertTrue(product.getAssetId().startsWith("reward-1-"));
        assertTrue(product.isVideo());

        adn.show();
        PtgTestSupport.idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the one the adn added on show.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // After the clock advances 15 s, the adn is no longer ready, and the listener has heard
        // event 4, event 3 and closed.
        PtgTestSupport.idle(15);
        assertFalse(adn.isReadyForShowImpl());
        adn.destroy();

        assertFalse(product.isCacheValid());
        assertEquals(List.of("shown", "event:1", "clicked", "event:4", "event:3", "closed"), heard);
        assertEquals(List.of("70:31,reward-1", "106:31,reward-1", "97:31,reward-1", "98:31,reward-1", "111:31,reward-1",
                "112:31,reward-1", "71:31,reward-1"), engine.getEvents());
    }

    @Test
    public void showWithoutALoadedAdOnlyCountsTheAttempt() throws Exception {
        PtgRewardedVideoAdn adn = new PtgRewardedVideoAdn(PtgTestSupport.placement("reward-1"), engine);
        // With no ad loaded, show still records the same first two events as a loaded show, and
        // nothing more.
        adn.show();
        assertFalse(adn.isReadyForShowImpl());
        assertEquals(List.of("70:31,reward-1", "106:31,reward-1"), engine.getEvents());
    }
}
