package com.dortara.java;

import android.content.Context;
import android.widget.EditText;

/**
 * The hidden input field: on the IME action it sends its text to the engine with the engine's own
 * handles, as the input popup does.
 */
public class SurfaceEditText extends EditText {
    public long nativeField;
    public long surfaceField;
    public long surfaceWindow;
    public long surfaceInputQueue;
    public long surfaceSessionObj;

    public SurfaceEditText(Context context) {
        super(context);
    }

    public static native void notifyInputText(long nativeField, long surfaceField, long surfaceWindow,
                                              long surfaceInputQueue, String text, long surfaceSessionObj);

    @Override
    public void onEditorAction(int actionCode) {
        // Sent for every action code and before the default handling. Handles the engine never set
        // are passed as 0.
        notifyInputText(nativeField, surfaceField, surfaceWindow, surfaceInputQueue, getText().toString(), surfaceSessionObj);
        super.onEditorAction(actionCode);
    }
}
