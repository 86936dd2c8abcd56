package identity;

/**
 * The identifier the host gives the report SDK (ReportEngine.setSdkIdentifier).
 */
public class SdkIdentity {
    /**
     * Static with no initializer, so it reads null until the host assigns it.
     */
    public static String identifier;
}
