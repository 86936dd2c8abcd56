package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.HashSet;

/**
 * Whether the app can show an adn's ad detail type (RequestInfo.specifyAdDetailTypeList; null
 * allows every type).
 */
public class AdDetailTypeChecker {

    public static boolean isAdDetailTypeSupported(AdnInfo adnInfo, AdEngineContext context) {
        // The field is read by reflection, by class name and type descriptor. A null set lets
        // every type through.
        HashSet types = (HashSet) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo",
                "specifyAdDetailTypeList", "Ljava/util/HashSet;");
        return types == null || types.contains(adnInfo.getAdDetailType());
    }
}
