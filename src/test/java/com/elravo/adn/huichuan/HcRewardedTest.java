/*
 * Robolectric tests of an HC rewarded adn built on BaseHcRewardedAdn. Each test installs a server
 * config through NoahTestEnv, builds a fresh engine context and adn, drives either the adn's view
 * callbacks or its reward settings, and then checks what the recorder heard, the engine's events
 * or the values on an ad product. The adn helper sets the shared engine, so it must run before a
 * Settings or Adn is created.
 */
package com.elravo.adn.huichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elravo.adn.huichuan.api.HcRewardConfigBase;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoSettings;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBeanPlus;
import com.elravo.adn.ptg.PtgTestSupport;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.service.AdSlideService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HcRewardedTest {

    /**
     * Shared by every adn a test builds, so a test's expected list holds the callbacks of all its
     * adns in order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by adn(), and Settings reads it on each call, so Settings sees whichever engine was
     * built last.
     */
    private AdEngineContext engine;

    /** An HC ad as the reward view reads it. */
    private static RewardVideoAdData ad(String renderType) {
        // Only the two template methods are overridden, and the render type string lets tests pick
        // a template kind.
        return new RewardVideoAdData() {
            public boolean isTemplateRenderEnabled() {
                return true;
            }

            public String getTemplateRenderType() {
                return renderType;
            }
        };
    }

    /** The reward settings of the test slot, with the request's info. */
    private class Settings extends HcRewardConfigBase {
        /**
         * Matches the "reward" slot in the installed configs, so slot-level settings apply.
         */
        public String getSlotKey() {
            return "reward";
        }

        public Object getRequestInfo() {
            return engine.getRequestInfo();
        }

        public AdEngineContext getRenderTarget() {
            return engine;
        }
    }

    /** An HC rewarded adn whose video is loaded and clicked as the view tells it. */
    private class Adn extends BaseHcRewardedAdn<String, RewardVideoAdData> {
        final Settings settings = new Settings();

        Adn() throws Exception {
            // Adn id 7 matches the "7" entry in the per-adn config of the gated reward test, and
            // the app key and placement id appear as "hc,hc-1" in the engine events.
            super(new AdnInfo(new JSONObject().put("adn_id", 7).put("app_key", "hc").put("placement_id", "hc-1")), engine);
            setEventListener(PtgTestSupport.recorder(heard));
            adData = "loaded";
            // Creating the product in the constructor leaves the adn ready to show without a
            // separate load.
            loaded(getAdProperties(adData));
        }

        void loaded(java.util.Map<Integer, Object> properties) {
            // Builds product ad-1 at price 10 from the given properties; the overlay test calls it
            // again with a service under key 1089.
            createAdProduct("ad-1", properties, 10, null);
        }

        @Override
        protected RewardVideoSettings getRewardConfig() {
            return settings;
        }

        @Override
        protected double getPrice(Object ad) {
            return 10;
        }
    }

    private Adn adn(String serverConfig, boolean clicked) throws Exception {
        NoahTestEnv.install(serverConfig);
        RequestInfo requestInfo = new RequestInfo();
        // The jump-out test relies on the sensor request flag being on.
        requestInfo.enableJumpOutBySensor = true;
        // A mutable map, so the reward text test can add a second count and content later.
        requestInfo.appBusinessInfo = new HashMap<>();
        engine = new AdEngineContext("reward", "s1", requestInfo, 0);
        Adn adn = new Adn();
        // The tests show this flag deciding whether a plain close pays the reward.
        adn.alreadyClicked = clicked;
        return adn;
    }

    /**
     * A clicked adn that finished its video is expected to reward once on close; the later
     * handleRewardClosed(false) adds no second reward, and the adn is no longer ready once closed.
     */
    @Test
    public void viewCallbacksAreForwardedAndAClickedCloseRewardsOnce() throws Exception {
        Adn adn = adn("{}", true);
        adn.onVideoComplete();
        adn.onAdEvent(9, null);
        assertTrue(adn.isReadyForShowImpl());
        adn.onAdClose();
        adn.handleRewardClosed(false);

        assertFalse(adn.isReadyForShowImpl());
        assertEquals(List.of("event:4", "event:9", "rewarded:0", "closed"), heard);
        assertEquals(List.of("111:hc,hc-1", "113:hc,hc-1"), engine.getEvents());
    }

    @Test
    public void gatedRewardTypesPayOnlyWithTheAdnSwitch() throws Exception {
        String type5 = "{\"slots\":{\"reward\":{\"noah_hc_reward_type\":5%s}}}";
        // Reward type 5 without the adn switch: a clicked close only closes.
        adn(String.format(type5, ""), true).onAdClose();
        // Same type with adn 7's switch set: the close records a reward and then a close.
        adn(String.format(type5, ",\"adns\":{\"7\":{\"noah_hc_rewardtype\":1}}"), true).onAdClose();
        // Default config but no click: no reward.
        adn("{}", false).onAdClose();
        // handleRewardClosed(true) on a clicked adn records only a close.
        adn("{}", true).handleRewardClosed(true);
        assertEquals(List.of("closed", "rewarded:0", "closed", "closed"), heard);
    }

    @Test
    public void jumpOutNeedsAJumpActionAndTheSensorRequest() throws Exception {
        // The default action list with the sensor request on allows jump out, while an action list
        // of 2,7 turns it off.
        assertTrue(adn("{}", false).isJumpOutEnabled(engine));
        assertFalse(adn("{\"noah_hc_rewardaction\":\"2,7\"}", false).isJumpOutEnabled(engine));
    }

    @Test
    public void rewardBeanDetailsAndOverlayReachTheProduct() throws Exception {
        Adn adn = adn("{\"noah_hc_rewardaction\":\"5,2\"}", false);
        View overlay = new View(org.robolectric.RuntimeEnvironment.getApplication());
        AdSlideService slide = (context, product) -> overlay;
        AdnProductImpl product = new AdnProductImpl(adn.getAdnInfo());
        // Reloading with an overlay service under key 1089 makes getOverlayView return the view
        // that service builds.
        adn.loaded(Collections.singletonMap(1089, slide));
        adn.fillRewardParams(product, adn.settings.createRewardBean(ad("0"), engine));

        assertSame(overlay, adn.getOverlayView());
        assertEquals(-1, (int) product.get(1175, 0));
        assertEquals(18, (int) product.get(1162, 0));
        assertEquals("5", product.get(1174, ""));
        assertEquals(0, (int) product.get(1164, -1));
        assertEquals(1, (int) product.get(1165, -1));
    }

    @Test
    public void settingsComeFromTheSlotOrTheirDefaults() throws Exception {
        // Slot values override the defaults: early finish on, a check interval of 500 and reward
        // type 3.
        adn("{\"slots\":{\"reward\":{\"hc_redf_enable\":1,\"noah_hc_reward_check_interval\":500,\"noah_hc_reward_type\":3}}}", false);
        Settings settings = new Settings();
        assertTrue(settings.isEarlyFinishEnabled());
        assertFalse(settings.isEarlyEndEnabled());
        assertFalse("type 3 has no fast back", settings.isFastBackEnabled());
        assertTrue(settings.isRewardSdEnabled() && settings.isQuizUseApi());
        assertEquals(500L, settings.getRewardCheckInterval());
        assertEquals("2,5,7", settings.getRewardActions());

        // Reinstalling an empty config and clearing the service locator exposes the defaults, such
        // as a 2000 ms interval and the default render styles.
        NoahTestEnv.install("{}").getConfig();
        com.elravo.sdk.service.ServiceLocator.init(null);
        assertFalse(settings.isRewardSdEnabled() || settings.isFastBackEnabled());
        assertTrue(settings.isQuizUseApi());
        assertEquals("18,17,16,15,2", settings.getRenderStyles());
        assertEquals(2000L, settings.getRewardCheckInterval());
    }

    @Test
    public void typeFiveGetsThePlusBeanAndRewardTextsFallBackInOrder() throws Exception {
        // The reward info JSON sits as an escaped string inside the slot config.
        adn("{\"slots\":{\"reward\":{\"noah_hc_reward_type\":5,\"noah_abvreward_info\":\"{\\\"reward_count_1\\\":\\\"10\\\","
                + "\\\"reward_content_1\\\":\\\" coins\\\"}\",\"noah_hc_reward_advanced_content\":\"more coins\"}}}", false);
        Settings settings = new Settings();
        RewardVideoBean bean = settings.createRewardBean(ad("1"), engine);
        assertTrue(bean instanceof RewardVideoBeanPlus);
        // The base text joins count and content: "10" and " coins" give "10 coins".
        assertEquals("10 coins", settings.getBaseRewardText());
        assertEquals("more coins", settings.getAdvancedRewardText());

        ((RequestInfo) engine.getRequestInfo()).appBusinessInfo.put("reward_count_2", "2");
        ((RequestInfo) engine.getRequestInfo()).appBusinessInfo.put("reward_content_2", " gems");
        // Once the request's business info has a second count and content, they win over the
        // slot's advanced content.
        assertEquals("2 gems", settings.getAdvancedRewardText());
    }

    @Test
    public void templateAdsGetTheRenderProtocolsTemplate() throws Exception {
        // These render protocol keys sit at the top level of the config, not under the slot.
        adn("{\"noah_render_protocol\":1,\"noah_component_protocol_file_enable\":1}", false);
        Settings settings = new Settings();
        RewardVideoBean bean = settings.createRewardBean(ad("1"), engine);
        // Render type 1 gets template id 1000, while render type 0 below gets -1.
        assertEquals(1000, bean.getTemplateId());
        assertTrue(bean.isArcheSuccess());
        assertEquals(-1, settings.createRewardBean(ad("0"), engine).getTemplateId());
    }
}
