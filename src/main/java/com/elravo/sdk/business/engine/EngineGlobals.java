package com.elravo.sdk.business.engine;

import com.elravo.sdk.iso.ReflectInvoker;

/**
 * The app's global config and its common-parameter provider.
 */
public class EngineGlobals {

    public static Object getGlobalConfig() {
        return EngineContext.getGlobalConfig();
    }

    /**
     * Asks the app's IAdCommonParamProvider; null when the app has none.
     */
    public static Object invokeAppCommonParamsMethod(String methodName) {
        // Method names and descriptors must match the app's API signatures exactly, as the calls
        // are made by reflection.
        Object provider = ReflectInvoker.invokeMethod(getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig",
                "getAdCommonParamProvider", "()Lcom/elravo/api/IAdCommonParamProvider;");
        // methodName is passed through to the provider's invokeMethod; its result is returned as
        // is.
        return ReflectInvoker.invokeInterfaceMethod(provider, new Object[]{methodName}, "com.elravo.api.IAdCommonParamProvider",
                "invokeMethod", "(Ljava/lang/String;)Ljava/lang/Object;");
    }
}
