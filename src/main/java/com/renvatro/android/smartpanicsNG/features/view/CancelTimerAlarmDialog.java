/*
 * Runs the full-screen panel shown while a timed alarm counts down. Nearly every user action
 * becomes a package-local broadcast to the OnMyWayService action string, with an "EVENT" extra
 * naming what to do. The camera and gallery buttons instead call into HomeActivity. The dialog
 * keeps no timer of its own: its owner pushes the countdown text through setRemainingTime, the
 * tracking state through setTrackingDestination, and photo upload progress or result through
 * processImageIntent. Alarm actions need a long press, which first vibrates for 500 ms.
 */
package com.renvatro.android.smartpanicsNG.features.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

public class CancelTimerAlarmDialog extends Dialog {
    TextView alarmNameLabel;
    AppCompatButton buttonTracking;
    TextView labelTimer;
    /**
     * Holds the PIN prompt built by cancelAlarm; each cancel attempt that needs a PIN replaces it
     * with a new instance.
     */
    PinDialog pinDialog;
    /**
     * Mirrors the last value given to setTrackingDestination; the tracking button's long press
     * reads it to decide whether to broadcast a disable event.
     */
    boolean trackingDestination = false;
    DialogListener listener;
    /**
     * The camera and gallery handlers cast this to HomeActivity, so the dialog must be built with
     * that activity for those buttons to work.
     */
    private Context context;
    private ProgressBar progress;
    private View progressStatusLayout;

    /**
     * Left empty so the Back key cannot dismiss the panel; only the owner can close it.
     */
    @Override
    public void onBackPressed() {

    }

    public CancelTimerAlarmDialog(Context context, DialogListener listener) {
        super(context, R.style.CustomDialogTheme);
        // The layout must be set before findAndInitViews, or every findViewById there returns
        // null.
        setContentView(R.layout.cancel_delayed_alarm);

        this.listener = listener;
        this.context = context;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // MATCH_PARENT for both width and height makes the themed dialog cover the whole screen
        // rather than wrapping its content.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        // Views are bound here in the constructor rather than in onCreate, so setRemainingTime and
        // setTrackingDestination already find their fields if called before show().
        findAndInitViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout fondo = findViewById(R.id.fondo);
        ImageView logo = findViewById(R.id.logo);

        // Both views must exist; if either is missing the default theming is skipped entirely.
        if ((fondo != null) && (logo != null)) {
            BitmapDrawable bgImageBitmap = RenvaTroApplication.getAppContext().getBGImageBitmap();
            if (bgImageBitmap != null) {
                fondo.setBackground(bgImageBitmap);
            }
            // When both app bitmaps exist this second one overwrites the first, so it wins; the
            // bundled drawable is used only when neither exists.
            BitmapDrawable backgroundImageBitmap = RenvaTroApplication.getAppContext().getBackgroundImageBitmap();
            if (backgroundImageBitmap != null) {
                fondo.setBackground(backgroundImageBitmap);
            }
            if ((bgImageBitmap == null) && (backgroundImageBitmap == null)) {
                fondo.setBackgroundResource(R.drawable.app_background );
            }

            Bitmap logoImageBitmap = RenvaTroApplication.getAppContext().getLogoImageBitmap();
            if (logoImageBitmap != null) {
                logo.setImageBitmap(logoImageBitmap);
            }
            if (logoImageBitmap == null) {
                logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo));

            }
        }
    }

    /**
     * The string is shown exactly as given; any exception from the label is swallowed, so a failed
     * update leaves the previous text.
     */
    public void setRemainingTime(String remainingTime) {
        try {
            labelTimer.setText(remainingTime);
        } catch (Exception ignored) {
        }
    }

    public void setTrackingDestination(boolean destinationTracking) {
        // The flag is stored before touching the button, so it stays correct even if the text
        // update throws.
        trackingDestination = destinationTracking;
        try {
            if (trackingDestination) {
                buttonTracking.setText(R.string.deactivate_on_my_way_tracking);
            } else {
                buttonTracking.setText(R.string.activate_on_my_way_tracking_android);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds every view and wires its listeners; each button looked up here must exist in the
     * layout or the listener call throws.
     */
    protected void findAndInitViews() {
        alarmNameLabel = findViewById(R.id.act_event_estaqui_txt_title_del);
        // A non-empty configured name is shown; an empty one falls back to the localized default;
        // the getter's value must not be null.
        if (!RenvaTroApplication.getAppConfigData().getBtnHomeEnCaminoNombre().equals("")) {
            alarmNameLabel.setText(RenvaTroApplication.getAppConfigData().getBtnHomeEnCaminoNombre());
        } else {
            alarmNameLabel.setText(context.getResources().getString(R.string.on_the_go));
        }
        RelativeLayout layout = findViewById(R.id.viewContent);

        AppCompatButton cancel = findViewById(R.id.buttonCancel);

        cancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                cancelAlarm();
                return false;
            }
        });

        // Obtengo la vista
        CardView buttonNow =  findViewById(R.id.buttonFireNow);

        buttonNow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                fireAlarm();
                return false;
            }
        });
        AppCompatButton buttonMin = findViewById(R.id.buttonFiveMin);

        buttonMin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                setFiveMinutes();
                return false;
            }
        });

        buttonTracking = findViewById(R.id.buttonTracking);

        buttonTracking.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);

                // Long-pressing only sends a disable event while tracking is on; when it is off
                // the press merely vibrates.
                if (trackingDestination) {

                    Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
                    intent.putExtra("EVENT", "DESTINATION_TRACKING");
                    intent.putExtra("DESTINATION_TRACKING_ENABLED", false);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

                return false;
            }
        });
        buttonTracking.setVisibility(View.GONE);
        labelTimer = findViewById(R.id.labelTimer);

        progress = findViewById(R.id.progressBar);

        progressStatusLayout = findViewById(R.id.progressStatus);

        AppCompatButton cancelPhotoButton = findViewById(R.id.cancelPhotoButton);

        // Photo actions use a normal tap, unlike the alarm buttons, which need a long press.
        cancelPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
                intent.putExtra("EVENT", "CANCEL_IMAGE");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });

        AppCompatButton buttonCamara = findViewById(R.id.buttonCamara);

        buttonCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).requestOnMyWayCamera();
            }
        });

        AppCompatButton buttonGallery = findViewById(R.id.buttonGallery);

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).requestOnMyWayGallery();
            }
        });
    }

    private void fireAlarm() {
        Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER NOW");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void setFiveMinutes() {
        Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
        // Asks the service for the TIMER_MIN event; the dialog does not change its own countdown
        // text, which waits for the next setRemainingTime.
        intent.putExtra("EVENT", "TIMER_MIN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void onCancelAlarm() {
        Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER_CANCEL");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * PIN gate for cancelling. Example: a stored PIN "1234" with restoration mode 1 opens
     * PinDialog, and TIMER_CANCEL goes out only once its listener finishes. A null or empty PIN,
     * or any mode other than 1, sends TIMER_CANCEL at once.
     */
    private void cancelAlarm() {

        if ((RenvaTroApplication.getAppGlobalData().getPin() != null) && !RenvaTroApplication.getAppGlobalData().getPin().equals("")) {
            if (RenvaTroApplication.getAppContext().getPinAlarmRestoration() == 1) {
                pinDialog = new PinDialog(context, new DialogListener() {
                    @Override
                    public void onFinished(Object origin) {
                        onCancelAlarm();
                    }
                });
                pinDialog.show();
            }
            else {
                onCancelAlarm();
            }
        }
        else  {
            onCancelAlarm();
        }
    }

    /**
     * The progress extra is checked first, so an intent carrying both keys is treated as progress.
     * An intent with neither key changes nothing. The intent must have extras.
     */
    public void processImageIntent(Intent intent) {
        if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_PROGRESS")) {
            int progressPercentage = intent.getExtras().getInt("ON_MY_WAY_IMAGE_PROGRESS");
            if (progress != null && progressStatusLayout != null) {
                // Example: 40 shows the status row and sets the bar to 40; 100 hides the row,
                // though the bar is still set to 100.
                if (progressPercentage == 100) {
                    progressStatusLayout.setVisibility(View.GONE);
                } else {
                    progressStatusLayout.setVisibility(View.VISIBLE);
                }
                progress.setProgress(progressPercentage);
            }
        } else if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_STATUS")) {
            boolean status = intent.getExtras().getBoolean("ON_MY_WAY_IMAGE_STATUS");
            // Success and failure both hide the status row; they differ only in which toast is
            // shown.
            if (status) {
                if (progressStatusLayout != null) {
                    progressStatusLayout.setVisibility(View.GONE);
                }
                Toast.makeText(context, context.getResources().getString(R.string.sending_image_ok),Toast.LENGTH_LONG).show();
            } else {
                if (progressStatusLayout != null) {
                    progressStatusLayout.setVisibility(View.GONE);
                }
                Toast.makeText(context, context.getResources().getString(R.string.sending_image_error),Toast.LENGTH_LONG).show();
            }
        }
    }
}
