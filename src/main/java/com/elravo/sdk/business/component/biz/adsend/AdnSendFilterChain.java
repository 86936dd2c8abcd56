package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.BaseComponent;
import com.elravo.sdk.business.engine.BizRequestInfo;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the send filters in order over a request's adns, each with the slot's server settings as
 * its binding parameters.
 */
public class AdnSendFilterChain {

    /**
     * Order matters: each filter removes adns in place, and later filters see only what earlier
     * ones left. The instances are shared by all requests.
     */
    private static final List<BaseComponent<AdnSendContext>> COMPONENTS = Arrays.asList(
            new AppSelectAdnComponent(), new DemandSpecComponent(), new MobileDowngradeComponent(),
            new FreqControlAdnFilter(), new AdnThrottlingFilter(), new NegativeFeedbackAdnFilter(),
            new RuleDynamicAdnFilter(), new CrashProtectComponent());

    public static void filter(BizRequestInfo request, AdnSendContext data) {
        // Never null; a slot without settings gives an empty object.
        JSONObject bindingParams = request.getAdContext().getConfig().getSlotConfig(request.getSlotKey());
        for (BaseComponent<AdnSendContext> component : COMPONENTS) {
            component.filterAdns(request, bindingParams, data);
        }
    }
}
