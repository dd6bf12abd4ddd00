/*
 * Marks a lifecycle owner that also gives callers a back-press dispatcher.
 */
package activity;

import androidx.activity.OnBackPressedDispatcher;

import app.lifecycle.LifecycleOwner;

public interface OnBackPressedDispatcherOwner extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
