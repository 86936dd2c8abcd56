package com.elravo.api;

/**
 * Answers the SDK's questions about common app parameters, named by AppCommonParamsMethod.
 */
public interface IAdCommonParamProvider {

    /**
     * methodName names an AppCommonParamsMethod; the type of the result depends on the method.
     */
    Object invokeMethod(String methodName);

    enum AppCommonParamsMethod {
        GET_ALI_DEVICE_INFO
    }
}
