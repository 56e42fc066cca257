/*
 * Robolectric tests that drive the widget receiver by sending it broadcasts and draining the main
 * looper, then check the log file, started activities, toasts and follow-up broadcasts. Each test
 * first writes values into the "settings" shared preferences, then taps one widget action, then
 * inspects the shadows. The preferences must be written before the tap, since the receiver reads
 * them while handling the broadcast.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.log.ReadWriteLog;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Setting the package keeps the broadcast inside this app, and idling the main looper runs the
     * pending receiver work so its effects exist before any assertion.
     */
    private void tap(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses commit rather than apply so the value is stored synchronously before the next broadcast
     * is sent.
     */
    private void setting(String key, String value) {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private File log() {
        return new File(app.getFilesDir(), ReadWriteLog.LOG_FILE);
    }

    @Test
    public void fireLogsOpensSplashAndBroadcastsOneSecondLater() throws Exception {
        setting("ip", "127.0.0.1");
        setting("btnHomeFuegoNombre", "Kitchen fire");
        setting("fireAlarmCode", "F42");

        tap(WidgetReceiver.FIRE_INTENT);

        // The logged entry joins the configured name and code with a space, so "Kitchen fire" and
        // "F42" give "Kitchen fire F42".
        assertTrue(Files.readString(log().toPath()).contains("Kitchen fire F42"));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("FIRE", splash.getStringExtra("alarm_to_send"));

        // Advancing the paused looper clock by one second runs the delayed send; before this the
        // alarm broadcast has not been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes the last recorded broadcast because the list also holds the tap broadcast sent
        // earlier.
        Intent alarm = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.renvatro.android.safecenter.WIDGET_ALARM_BROADCAST", alarm.getAction());
        assertEquals("FIRE", alarm.getStringExtra("alarm_to_send"));
        assertEquals(app.getPackageName(), alarm.getPackage());
    }

    @Test
    public void iAmHereOpensAlertCompose() {
        setting("ip", "127.0.0.1");

        tap(WidgetReceiver.I_AM_HERE_INTENT);

        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertaComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(app.getString(R.string.here_i_am), compose.getStringExtra("EXTRA_NAME"));
        assertEquals("SPEA", compose.getStringExtra("EXTRA_ALERT_CODE"));
        assertTrue(compose.getBooleanExtra("EXTRA_IS_ESTOY_AQUI", false));
    }

    @Test
    public void withoutServerIpOnlyTheLoginErrorShows() {
        // No "ip" setting is written here, so the receiver sees no server address.
        tap(WidgetReceiver.SOS_INTENT);

        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The log file is never created when the login check fails.
        assertFalse(log().exists());
    }

    @Test
    public void emptyConfiguredNameLogsTheAlarmName() throws Exception {
        setting("ip", "127.0.0.1");
        setting("assistanceAlarmCode", "A7");

        tap(WidgetReceiver.ASSISTANCE_INTENT);

        // With no configured button name, the alarm name "ASSISTANCE" takes its place in front of
        // the code "A7".
        assertTrue(Files.readString(log().toPath()).contains("ASSISTANCE A7"));
    }
}
