package common.util.tools;

import identity.SdkIdentity;

/**
 * The SDK identifier sent with each report.
 */
public class DeviceIdUtils {
    public static String getIdentifier() {
        // Returned as is, so it is null until the host assigns SdkIdentity.identifier.
        return SdkIdentity.identifier;
    }
}
