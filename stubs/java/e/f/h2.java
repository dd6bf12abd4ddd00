/* Stand-in for OneSignal's subscription observer (obfuscated e.f.h2). */
package e.f;

public interface h2 {
    void onOSSubscriptionChanged(i2 stateChanges);
}
