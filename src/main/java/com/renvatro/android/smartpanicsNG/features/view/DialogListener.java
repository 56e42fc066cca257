package com.renvatro.android.smartpanicsNG.features.view;

/**
 * Told when a dialog has done its work; origin is the dialog.
 */
public interface DialogListener {

    void onFinished(Object origin);
}
