/*
 * Contract for an SDK wrapper: a readiness check, release, resume and stop hooks, event handling
 * and a name.
 */
package app.support;

public interface SdkBridge {
    boolean isReady();
    void release();
    void onResume();
    void onStop();
    boolean handleEvent(Object event);
    String getSdkName();
}
