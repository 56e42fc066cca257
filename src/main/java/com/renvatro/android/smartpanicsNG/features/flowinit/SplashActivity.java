/*
 * The launcher entry: it sets no layout, starts HomeActivity and finishes at once.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

/**
 * The launcher entry: opens the main screen and closes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing here takes the splash out of the back stack, so Back from the home screen
        // leaves the app.
        finish();
    }
}
