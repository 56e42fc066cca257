package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.log.ReadWriteLog;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.utils.Constants;
import com.renvatro.android.smartpanicsNG.utils.ToolBox;

public class WidgetReceiver extends BroadcastReceiver {
    public static final String SOS_TIMER_INTENT = "com.renvatro.android.safecenter.action.SmartPanicsSosTimerIntent";
    public static final String SOS_INTENT = "com.renvatro.android.safecenter.action.SmartPanicsSosIntent";
    public static final String ASSISTANCE_INTENT = "com.renvatro.android.safecenter.action.SmartPanicsAssistanceIntent";
    public static final String FIRE_INTENT = "com.renvatro.android.safecenter.action.SmartPanicsFireIntent";
    public static final String I_AM_HERE_INTENT = "com.renvatro.android.safecenter.action.SmartPanicsIamHereIntent";

    @Override
    public void onReceive(Context context, Intent intent) {
        
        Log.d("Widget", "broadcast recibido");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        // A missing server IP stops processing before anything is logged or launched.
        if (RenvaTroApplication.getAppServerData().getIp() == null) {
            Toast.makeText(context, context.getText(R.string.login_error),Toast.LENGTH_LONG).show();
            return;
        }
        // Assumes the intent has an action; a null action would throw here.
        if (intent.getAction().equals(SOS_INTENT)) {
            launchAlarm(context, Constants.SOS);
        } else if (intent.getAction().equals(SOS_TIMER_INTENT)) {
            launchAlarm(context, Constants.SOS_TIMER);
        } else if (intent.getAction().equals(FIRE_INTENT)) {
            launchAlarm(context, Constants.FIRE);
        } else if (intent.getAction().equals(ASSISTANCE_INTENT)) {
            launchAlarm(context, Constants.ASSISTANCE);
        } else {
            launchAlarm(context, Constants.I_AM_HERE);
        }
    }

    private void launchAlarm(Context context, final String alarmName){
        ToolBox.getLogDateString();

        // Fire and assistance log the configured button name when it is non-empty, else the
        // constant. SOS and SOS_TIMER both log the SOS alarm code. I_AM_HERE logs nothing.
        if (alarmName.equals(Constants.FIRE)) {
            if (!RenvaTroApplication.getAppConfigData().getBtnHomeFuegoNombre().equals("")) {
                new ReadWriteLog().logWidgetClickAlarm(RenvaTroApplication.getAppConfigData().getBtnHomeFuegoNombre(), RenvaTroApplication.getAppConfigData().getFireAlarmCode(), "");
            } else {
                new ReadWriteLog().logWidgetClickAlarm(Constants.FIRE, RenvaTroApplication.getAppConfigData().getFireAlarmCode(), "");
            }
        } else if (alarmName.equals(Constants.ASSISTANCE)) {
            if (!RenvaTroApplication.getAppConfigData().getBtnHomeAsistenciaNombre().equals("")) {
                new ReadWriteLog().logWidgetClickAlarm(RenvaTroApplication.getAppConfigData().getBtnHomeAsistenciaNombre(), RenvaTroApplication.getAppConfigData().getAssistanceAlarmCode(), "");
            } else {
                new ReadWriteLog().logWidgetClickAlarm(Constants.ASSISTANCE, RenvaTroApplication.getAppConfigData().getAssistanceAlarmCode(), "");
            }
        } else if (alarmName.equals(Constants.SOS)){
            new ReadWriteLog().logWidgetClickAlarm(Constants.SOS, RenvaTroApplication.getAppConfigData().getSosAlarmCode(), "");
        } else if (alarmName.equals(Constants.SOS_TIMER)){
            new ReadWriteLog().logWidgetClickAlarm(Constants.SOS_TIMER, RenvaTroApplication.getAppConfigData().getSosAlarmCode(), "");
        }

        // Cleared before any activity starts, so the screens launched below see the new alarm as
        // not yet processed.
        RenvaTroApplication.getAppContext().setEventProcessed(false);

        if (alarmName.equals(Constants.FIRE) || alarmName.equals(Constants.ASSISTANCE) || alarmName.equals(Constants.SOS) || alarmName.equals(Constants.SOS_TIMER)) {
            // The launcher action and category plus NEW_TASK let a receiver, which has no activity
            // task of its own, start the app's entry screen.
            Intent splashActivityIntent = new Intent(RenvaTroApplication.getAppContext(), SplashActivity.class);
            splashActivityIntent.putExtra("alarm_to_send", alarmName);
            splashActivityIntent.setAction(Intent.ACTION_MAIN);
            splashActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashActivityIntent);
        } else {
            Intent iAmHereIntent = new Intent(RenvaTroApplication.getAppContext(), AlertaComposeActivity.class);
            iAmHereIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iAmHereIntent.putExtra("EXTRA_NAME", context.getString(R.string.here_i_am));
            // I_AM_HERE skips the splash screen and opens the compose screen directly, with a
            // fixed alert code and the localized title.
            iAmHereIntent.putExtra("EXTRA_ALERT_CODE", "SPEA");
            iAmHereIntent.putExtra("EXTRA_IS_ESTOY_AQUI", true);
            context.startActivity(iAmHereIntent);

        }

        // onReceive runs on the main thread, so this Handler posts to the main looper. The
        // package-restricted broadcast follows the activity launch by 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent alarmBroadcastIntent = new Intent("com.renvatro.android.safecenter.WIDGET_ALARM_BROADCAST");
                alarmBroadcastIntent.putExtra("alarm_to_send", alarmName);
                alarmBroadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(alarmBroadcastIntent);
            }
        }, 1000);
    }
}
