/*
 * Runs AdnSendFilterChain.filter over lists of AdnInfo built from JSON and checks which adns are
 * removed, and with which component name and code. The send helper snapshots the list, runs the
 * chain and collects the blocked entries by adn id in ascending order. It also requires every adn
 * that was not blocked to stay in the list in its original order. Each test installs its own
 * config through NoahTestEnv. The later tests first seed the FrequencyController and the negative
 * feedback manager taken from ServiceManager with history, which the filters then read.
 */
package com.elravo.sdk.business.component.biz.adsend;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.elravo.api.GlobalConfig;
import com.elravo.api.ICustomAdnLevelDelegate;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.api.RequestInfo;
import com.elravo.api.SdkConfig;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.service.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * Job 3: the send filters, run in order over a request's adns, each blocking with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class AdnSendFilterChainTest {

    private static AdnInfo adn(String json) throws Exception {
        // A bare number is shorthand for an adn with only adn_id set, and any text starting with a
        // brace is used as full JSON.
        return new AdnInfo(new JSONObject(json.startsWith("{") ? json : "{\"adn_id\":" + json + "}"));
    }

    /** Runs the chain; answers the blocked adns as {id=component:code} and checks the rest stay. */
    private static String send(RequestInfo requestInfo, int loadAdType, AdnSendContext data) {
        // Copied before filtering because the chain removes blocked entries from data.adnList
        // itself.
        List<AdnInfo> before = new ArrayList<>(data.adnList);
        AdnSendFilterChain.filter(new BizRequestInfo("s", "session", requestInfo, loadAdType, false), data);
        // Sorting by adn id makes the answer independent of the order in which filters blocked,
        // for example "{5=app_select_adn_t:301, 8=app_select_adn_t:302}".
        TreeMap<Integer, String> blocked = new TreeMap<>();
        for (AdnInfo adnInfo : before) {
            if (data.blockedAdns.containsKey(adnInfo)) {
                blocked.put(adnInfo.getAdnId(), data.blockedAdns.get(adnInfo));
            }
        }
        // The survivors must equal data.adnList exactly, so a filter that drops an adn without
        // recording it, or reorders the list, fails here.
        before.removeAll(data.blockedAdns.keySet());
        assertEquals(before, data.adnList);
        return blocked.toString();
    }

    private static AdnSendContext adns(AdnInfo... adnInfos) {
        // Wrapped in a mutable ArrayList because filtering removes entries from it.
        return new AdnSendContext(new ArrayList<>(Arrays.asList(adnInfos)));
    }

    @Test
    public void appSelectBlocksWhatTheAppAndTheSlotRuleOut() throws Exception {
        SdkConfig sdkConfig = new SdkConfig();
        // Three sources block by id with the same code 301: the SDK config blocks 5, the real-time
        // callback blocks 6 and the app's block_adn_id_list param blocks 7.
        sdkConfig.blockAdnList = "5";
        GlobalConfig globalConfig = new GlobalConfig();
        globalConfig.realTimeDataCallback = new IRealTimeDataCallback() {
            @Override
            public HashSet getBlockAdnList() {
                return new HashSet<>(Collections.singleton(6));
            }
        };
        NoahTestEnv.install("{}", sdkConfig, globalConfig, null);
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.specifyAdDetailTypeList = new HashSet<>(Collections.singleton(0));
        requestInfo.appParams = new HashMap<>(Collections.singletonMap("block_adn_id_list", "7"));
        // Adn 8 is missing from this set and is blocked with 302. Adn 13 is listed and passes
        // every filter.
        requestInfo.specifyAdnList = new HashSet<>(Arrays.asList(11, 5, 6, 7, 12, 13, 20));
        requestInfo.forbidSplashShakeStyle = true;
        requestInfo.levelCreateDelegate = new ICustomAdnLevelDelegate() {
            @Override
            public boolean needCreate(boolean marketHighPriority) {
                return false;
            }
        };
        // Adn 11 has ad_detail_type 9, which is not in the allowed set {0}, so it gets 300. Adn 12
        // is cacheable while cacheFlag is set, so it gets 304.
        AdnSendContext data = adns(adn("{\"adn_id\":11,\"ad_detail_type\":9}"), adn("5"), adn("6"), adn("7"), adn("8"),
                adn("{\"adn_id\":12,\"cacheable\":1}"), adn("20"), adn("13"));
        data.cacheFlag = true;
        assertEquals("{5=app_select_adn_t:301, 6=app_select_adn_t:301, 7=app_select_adn_t:301, 8=app_select_adn_t:302, "
                + "11=app_select_adn_t:300, 12=app_select_adn_t:304, 20=app_select_adn_t:306}", send(requestInfo, 0, data));

        RequestInfo splashOff = new RequestInfo();
        // With the splash switch set, a plain request blocks adn 1 with 303 and keeps adn 13.
        splashOff.admSplashSwitch = 1;
        assertEquals("{1=app_select_adn_t:303}", send(splashOff, 0, adns(adn("1"), adn("13"))));
        AdnSendContext insurance = adns(adn("1"));
        // The same switch leaves adn 1 alone when loadAdType is 1 and exLoad is set.
        insurance.exLoad = true;
        assertEquals("{}", send(splashOff, 1, insurance));
    }

    @Test
    public void demandRequestsKeepOnlyTheAdnsTheDemandFits() throws Exception {
        NoahTestEnv.install("{}");
        // With loadAdType 2 and no demand given, adn 1 is blocked with 900.
        assertEquals("{1=demand_spec_t:900}", send(new RequestInfo(), 2, adns(adn("1"))));

        RequestInfo byAdn = new RequestInfo();
        // Demanding adn 3 keeps it. Adn 4 also supports cache but is a different id, so it gets
        // 902. Adn 9 has no support_cache and gets 901.
        byAdn.demandAdnId = 3;
        assertEquals("{4=demand_spec_t:902, 9=demand_spec_t:901}", send(byAdn, 2,
                adns(adn("{\"adn_id\":3,\"support_cache\":1}"), adn("{\"adn_id\":4,\"support_cache\":1}"), adn("9"))));

        RequestInfo mediation = new RequestInfo();
        mediation.useRerankCacheMediation = true;
        AdnSendContext data = adns(adn("{\"adn_id\":3,\"support_rerank_cache\":1,\"support_rerank_launch\":1,\"placement_id\":\"p1\"}"),
                adn("{\"adn_id\":4,\"support_rerank_cache\":1,\"support_rerank_launch\":1,\"placement_id\":\"p2\"}"),
                adn("{\"adn_id\":5,\"support_rerank_cache\":1}"));
        // Under rerank-cache mediation only the placement named here survives. Adn 4 with p2 gets
        // 903, and adn 5, with neither support_rerank_launch nor a placement, gets 901.
        data.demandPlacementIds = Collections.singleton("p1");
        assertEquals("{4=demand_spec_t:903, 5=demand_spec_t:901}", send(mediation, 2, data));
    }

    @Test
    public void oldDevicesBlockTheAdnsThatFailOnThem() throws Exception {
        NoahTestEnv.install("{}");
        // SDK_INT is changed by reflection, so the finally block puts the real value back for
        // later tests.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            ShadowBuild.setBrand("HONOR");
            // On API 22 with this brand and a 32-bit ABI, adn 22 is blocked with 100 and adn 1
            // passes.
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", Build.SUPPORTED_32_BIT_ABIS[0]);
            assertEquals("{22=mobile_downgrade_t:100}", send(new RequestInfo(), 0, adns(adn("1"), adn("22"))));
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "none");
            // With an ABI that is not one of the 32-bit ones, the same device blocks adn 22 with
            // 102 instead, and adn 21 is not blocked.
            assertEquals("{22=mobile_downgrade_t:102}", send(new RequestInfo(), 0, adns(adn("1"), adn("22"), adn("21"))));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void frequencyAndThrottlingFollowTheRecordedHistory() throws Exception {
        // Slot s sets a consecutive no-fill limit of 2 and a low-bid time of 1. It switches those
        // checks on only for adns 35 and 36 and gives adn 31 frequent_open 0.
        NoahTestEnv.install("{\"slots\":{\"s\":{\"pidnofill_norq_Consecutive\":2,\"pidbid_norq_time\":1,"
                + "\"adns\":{\"31\":{\"frequent_open\":0},\"35\":{\"pidnofill_norq_switch\":1},\"36\":{\"pidbid_norq_switch\":1}}}}}");
        AdnInfo showLimit = adn("{\"adn_id\":30,\"show_limit_day\":1}");
        AdnInfo exempt = adn("{\"adn_id\":31,\"show_limit_day\":1}");
        AdnInfo requestLimit = adn("{\"adn_id\":32,\"req_limit_minute\":1}");
        AdnInfo interval = adn("{\"adn_id\":33,\"show_interval_sec\":60}");
        AdnInfo noFill = adn("35");
        AdnInfo lowBid = adn("36");
        AdnInfo circuit = adn("{\"adn_id\":37,\"circuit_fail_count\":1}");
        FrequencyController controller = ServiceManager.getInstance().getFrequencyController();
        // One show each. Adn 30 reaches its daily limit of 1 and gets 600. Adn 31 has the same
        // limit but passes because of frequent_open 0. Adn 33 is still inside its 60-second
        // interval and gets 602.
        for (AdnInfo adnInfo : Arrays.asList(showLimit, exempt, interval)) {
            controller.recordShow(adnInfo);
        }
        // One request uses up adn 32's per-minute limit of 1, giving 601.
        controller.recordRequest(requestLimit);
        // One no-fill is below the limit of 2, so adn 35 passes this round. One low bid already
        // blocks 36 with 701, and one error reaches 37's circuit_fail_count of 1, giving 702.
        controller.recordResult(noFill, FrequencyController.RESULT_NO_FILL);
        controller.recordResult(lowBid, FrequencyController.RESULT_LOW_BID);
        controller.recordResult(circuit, FrequencyController.RESULT_ERROR);
        assertEquals("{30=freq_control_t:600, 32=freq_control_t:601, 33=freq_control_t:602, 36=adn_throtting_t:701, "
                + "37=adn_throtting_t:702}", send(new RequestInfo(), 0, adns(showLimit, exempt, requestLimit, interval, noFill, lowBid, circuit)));
        // A second no-fill in a row reaches the limit and blocks 35 with 700. A fill result lifts
        // 36's low-bid block.
        controller.recordResult(noFill, FrequencyController.RESULT_NO_FILL);
        controller.recordResult(lowBid, FrequencyController.RESULT_FILL);
        assertEquals("{35=adn_throtting_t:700}", send(new RequestInfo(), 0, adns(noFill, lowBid)));
    }

    @Test
    public void dislikesAndDynamicRulesBlock() throws Exception {
        // The dislike policy applies to slot s. The dynamic rule blocks adn 41 with 808 when
        // task_left_time is greater than 0.
        NoahTestEnv.install("{\"slots\":{\"s\":{\"noah_dislike_policy\":\"0:2:24\"}},"
                + "\"dynamic_rt_req_model\":{\"rules\":[{\"block_id\":808,\"when\":{\"adn_id\":{\"eq\":41},\"task_left_time\":{\"gt\":0}}}]}}");
        // Two dislikes for adn 40 block it with 200 under that policy. The single dislike for adn
        // 42 leaves it in the list.
        ServiceManager.getInstance().getNegativeFeedbackManager().recordDislike("s", 40);
        ServiceManager.getInstance().getNegativeFeedbackManager().recordDislike("s", 40);
        ServiceManager.getInstance().getNegativeFeedbackManager().recordDislike("s", 42);
        RequestInfo requestInfo = new RequestInfo();
        // Gives the request a task timeout, so the rule's task_left_time condition has a positive
        // value to compare.
        requestInfo.sdkTaskTimeOut = 5000;
        assertEquals("{40=negative_feedback_t:200, 41=rule_dynamic_t:808}", send(requestInfo, 0, adns(adn("40"), adn("41"), adn("42"))));
    }
}
