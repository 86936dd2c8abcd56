/*
 * Loads a PtgSplashAdn for a request 1080 pixels wide and shows it into a host FrameLayout. It
 * then clicks the ad and the ad's second child. The test checks that the host still holds exactly
 * one child, that the adn is no longer ready, and that the listener and the engine recorded the
 * expected events in order.
 */
package com.elravo.adn.ptg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.api.RequestInfo;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.ui.AdContainerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PtgSplashAdnTest {

    @Test
    public void splashLoadsIsReadyShowsInTheHostAndEndsOnSkip() throws Exception {
        NoahTestEnv.install("{}");
        RequestInfo request = new RequestInfo();
        // Only the image width is set on the request.
        request.requestImageWidth = 1080;
        AdEngineContext engine = new AdEngineContext("splash", "s1", request, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdnProductImpl> products = new ArrayList<>();
        List<String> heard = new ArrayList<>();
        PtgSplashAdn adn = new PtgSplashAdn(PtgTestSupport.placement("splash-1"), engine);
        adn.setEventListener(PtgTestSupport.recorder(heard));

        adn.load(activity, PtgTestSupport.collector(products, new ArrayList<>()));
        PtgTestSupport.idle(0);
        assertTrue(adn.isReadyForShowImpl());
        assertTrue(products.get(0).getBackgroundDrawable() != null);

        FrameLayout host = new FrameLayout(activity);
        // show wraps the ad view in an AdContainerView, which becomes the host's first child.
        adn.show(host);
        PtgTestSupport.idle(0);
        AdContainerView container = (AdContainerView) host.getChildAt(0);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        // The ad's first child is a text view whose text starts with "PTG ad splash-1-".
        assertTrue(((TextView) ad.getChildAt(0)).getText().toString().startsWith("PTG ad splash-1-"));
        ad.performClick();
        // Clicking the ad and then its second child yields "clicked", event 11 and event 10, in
        // that order.
        ad.getChildAt(1).performClick();

        // The container is still the host's only child after these clicks.
        assertEquals(1, host.getChildCount());
        assertFalse(adn.isReadyForShowImpl());
        assertEquals(List.of("shown", "clicked", "event:11", "event:10"), heard);
        assertEquals(List.of("70:31,splash-1", "106:31,splash-1", "97:31,splash-1", "98:31,splash-1"), engine.getEvents());
    }
}
