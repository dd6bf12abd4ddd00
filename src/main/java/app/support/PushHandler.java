/*
 * Getter and setter for a push token string.
 */
package app.support;

public interface PushHandler {

    String getToken();

    void setToken(String token);
}
