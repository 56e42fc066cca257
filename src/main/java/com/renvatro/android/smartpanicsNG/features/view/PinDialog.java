/*
 * Checks the typed text against the PIN stored in settings when OK is pressed. A match tells the
 * listener, passing this dialog as origin, and then closes; any other text leaves the dialog open
 * with an error on the field.
 */
package com.renvatro.android.smartpanicsNG.features.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Asks for the stored PIN. The right one reports onFinished and closes; any other shows an error.
 */
public class PinDialog extends Dialog {

    public PinDialog(Context context, final DialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_pin);
        final EditText pin = findViewById(R.id.etPin);
        findViewById(R.id.btnPinOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored PIN at each press, so a PIN changed while the dialog is open is
                // used. When no PIN is stored, getPin gives null and String.equals(null) is false,
                // so no input passes.
                if (pin.getText().toString().equals(RenvaTroApplication.getAppGlobalData().getPin())) {
                    listener.onFinished(PinDialog.this);
                    dismiss();
                } else {
                    pin.setError(getContext().getString(R.string.pin_error));
                }
            }
        });
    }
}
