/*
 * Handles a payment result string and reports whether it was handled.
 */
package app.support;

public interface PayHandler {
    boolean handleResult(String result);
}
