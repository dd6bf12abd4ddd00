/* Stand-in for the support-ticket service's callback. */
package zendesk.support;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    /**
     * Takes an ErrorResponse in Zendesk.
     */
    public abstract void onError(String error);
}
