package app.support;

/**
 * To hold a ActivityCallback
 */
public class CallbackHolder {
    public static ActivityCallback callback;

    /**
     * Null until something assigns callback.
     */
    public static ActivityCallback getCallback() {
        return callback;
    }
}
