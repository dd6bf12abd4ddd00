/*
 * Callback for activity pause, resume, a reached stage number, finish and cancel.
 */
package app.support;

public interface ActivityCallback {
    void onPause();
    void onResume();
    void onStage(int stage);
    void onFinish();
    void onCancel();
}
