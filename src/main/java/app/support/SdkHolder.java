package app.support;

/**
 * To hold a SdkBridge
 */
public class SdkHolder {
    public static SdkBridge sdk;

    /**
     * Null until something assigns sdk.
     */
    public static SdkBridge getSdk() {
        return sdk;
    }
}
