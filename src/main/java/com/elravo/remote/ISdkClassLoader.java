package com.elravo.remote;

import com.elravo.api.SdkLoadPluginInput;

/**
 * The host's loader for the SDK's plug-ins: adn adapter classes and their network SDKs.
 */
public interface ISdkClassLoader {

    Class loadClass(String className);

    /** True when the loader took the request; it then answers through input.adnDependNotify. */
    boolean loadDependBySdk(SdkLoadPluginInput input);
}
