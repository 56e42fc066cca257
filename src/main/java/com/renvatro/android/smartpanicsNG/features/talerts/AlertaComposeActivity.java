package com.renvatro.android.smartpanicsNG.features.talerts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of an alert, titled with the alert's EXTRA_NAME.
 */
public class AlertaComposeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("EXTRA_NAME"));
    }
}
