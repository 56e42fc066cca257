package com.renvatro.android.smartpanicsNG.features.base;

import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Base of the app's screens: each finds its views in findAndInitViews() and shows the app's
 * background image.
 */
public abstract class RenvaTroActivity extends AppCompatActivity {

    protected abstract void findAndInitViews();

    /**
     * The stored background image, as in CancelTimerAlarmDialog: the second image wins over the
     * first, and the bundled drawable is used only when both are missing.
     */
    protected void setBackgroundImage() {
        BitmapDrawable background = RenvaTroApplication.getAppContext().getBackgroundImageBitmap();
        if (background == null) {
            background = RenvaTroApplication.getAppContext().getBGImageBitmap();
        }
        if (background != null) {
            getWindow().setBackgroundDrawable(background);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.app_background);
        }
    }
}
