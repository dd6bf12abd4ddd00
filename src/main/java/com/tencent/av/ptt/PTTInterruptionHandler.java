/*
 * Reference-counts pause and resume requests. Native push-to-talk audio is paused on the first
 * pause and resumed only when every pause has been matched by a resume. Each pause also stops file
 * playback through PttManager.
 */
package com.tencent.av.ptt;

import com.tencent.av.utils.QLog;

public class PTTInterruptionHandler {
    public static final String TAG = "PTTInterruptionHandler";
    public int pauseCount = 0;
    public static PTTInterruptionHandler mself = null;

    public static PTTInterruptionHandler getInstance() {
        if (mself == null) {
            mself = new PTTInterruptionHandler();
        }
        return mself;
    }

    public void PTTinterruptPause() {
        synchronized (this) {
            QLog.i(TAG, "PTTinterruptionHandler  enter PauseAudio " + this.pauseCount);
            // Resets a negative count so that the next pause still reaches the native pause.
            if (this.pauseCount < 0) {
                this.pauseCount = 0;
            }
            if (this.pauseCount == 0) {
                nativePTTInterruptPause();
                QLog.i(TAG, "PTTinterruptionHandler  PauseAudio");
            }
            this.pauseCount++;
        }
        // This runs outside the lock on every pause, not only the first, so nested pauses stop
        // playback each time.
        PttManager.getInstance().stopPlayFile();
    }

    public void PTTinterruptResume() {
        synchronized (this) {
            // Example: a count of 2 becomes 1 with no native call, and 1 becomes 0, which resumes
            // audio. An unmatched resume at 0 leaves count at -1, which is stored as 0 but skips
            // the native resume.
            int count = this.pauseCount - 1;
            this.pauseCount = count;
            if (count < 0) {
                this.pauseCount = 0;
            }
            QLog.e(TAG, "PTTinterruptionHandler  enter ResumeAudio " + this.pauseCount);
            if (count == 0) {
                nativePTTInterruptResume();
                QLog.e(TAG, "PTTinterruptionHandler  ResumeAudio ");
            }
        }
    }

    private native void nativePTTInterruptPause();

    private native void nativePTTInterruptResume();
}
