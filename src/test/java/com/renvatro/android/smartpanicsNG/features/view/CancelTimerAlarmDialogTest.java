/*
 * Drives the on-my-way dialog by opening it from HomeActivity's on-the-go button under
 * Robolectric. Values are put into the "settings" preferences before the dialog is shown. Each
 * action is then checked by the broadcasts it sends, through events(), which also asserts that
 * every broadcast has the on-my-way action and the app's package. Other tests feed intents into
 * the dialog's public methods, or return camera and gallery results to HomeActivity, and check the
 * views and toasts that result.
 */
package com.renvatro.android.smartpanicsNG.features.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CancelTimerAlarmDialogTest {

    private HomeActivity home;

    /**
     * The dialog is not returned by the click, so it is fetched as the latest dialog Robolectric
     * saw shown.
     */
    private CancelTimerAlarmDialog showDialog() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnOnTheGo).performClick();
        return (CancelTimerAlarmDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Writes to the same "settings" file that RenvaTroApplication reads; commit() is synchronous,
     * so the value is stored before the dialog is opened.
     */
    private void setting(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** The EVENT of each on-my-way broadcast sent so far, in the app's package. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        // The broadcast list keeps growing through the test, so events() returns every event sent
        // so far, not just the newest.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals("com.renvatro.android.safecenter.service.impl.OnMyWayService", intent.getAction());
            assertEquals(home.getPackageName(), intent.getPackage());
            events.add(intent.getStringExtra("EVENT"));
        }
        return events;
    }

    @Test
    public void eachActionSendsItsEvent() {
        CancelTimerAlarmDialog dialog = showDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.on_the_go),
                ((TextView) dialog.findViewById(R.id.act_event_estaqui_txt_title_del)).getText().toString());

        // The timer buttons react to long clicks, while the photo cancel button takes a plain
        // click.
        dialog.findViewById(R.id.buttonFireNow).performLongClick();
        dialog.findViewById(R.id.buttonFiveMin).performLongClick();
        dialog.findViewById(R.id.buttonCancel).performLongClick();
        dialog.findViewById(R.id.cancelPhotoButton).performClick();
        dialog.onBackPressed();

        // Four events arrive in this order, the back press adds none, and the dialog is still
        // showing after all of them.
        assertEquals(List.of("TIMER NOW", "TIMER_MIN", "TIMER_CANCEL", "CANCEL_IMAGE"), events());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelWithStoredPinWaitsForTheRightPin() {
        // With a PIN stored and restoration set to 1, cancelling should go through PinDialog
        // before anything is sent.
        setting("pin", "1234");
        setting("pinAlarmRestoration", 1);
        CancelTimerAlarmDialog dialog = showDialog();

        dialog.findViewById(R.id.buttonCancel).performLongClick();
        PinDialog pinDialog = (PinDialog) ShadowDialog.getLatestDialog();
        EditText pin = pinDialog.findViewById(R.id.etPin);
        // An empty PIN and then a wrong one both leave the field with an error and send nothing.
        pinDialog.findViewById(R.id.btnPinOk).performClick();
        pin.setText("999");
        pinDialog.findViewById(R.id.btnPinOk).performClick();
        assertNotNull(pin.getError());
        assertTrue(events().isEmpty());

        // The right PIN sends TIMER_CANCEL and closes the PIN dialog.
        pin.setText("1234");
        pinDialog.findViewById(R.id.btnPinOk).performClick();
        assertEquals(List.of("TIMER_CANCEL"), events());
        assertFalse(pinDialog.isShowing());
    }

    @Test
    public void trackingIsSwitchedOffOnlyWhileTracking() {
        CancelTimerAlarmDialog dialog = showDialog();
        TextView tracking = dialog.findViewById(R.id.buttonTracking);

        tracking.performLongClick();
        // Before tracking is switched on, the tracking button sends nothing.
        assertTrue(events().isEmpty());

        dialog.setTrackingDestination(true);
        assertEquals(home.getString(R.string.deactivate_on_my_way_tracking), tracking.getText().toString());
        tracking.performLongClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("DESTINATION_TRACKING", sent.getStringExtra("EVENT"));
        // The default here is true, so reading false proves the extra was sent as false rather
        // than left out.
        assertFalse(sent.getBooleanExtra("DESTINATION_TRACKING_ENABLED", true));
    }

    @Test
    public void imageProgressAndResult() {
        CancelTimerAlarmDialog dialog = showDialog();
        View row = dialog.findViewById(R.id.progressStatus);

        dialog.setRemainingTime("04:59");
        assertEquals("04:59", ((TextView) dialog.findViewById(R.id.labelTimer)).getText().toString());
        // A progress of 40 shows the progress row, and 100 hides it again.
        dialog.processImageIntent(new Intent().putExtra("ON_MY_WAY_IMAGE_PROGRESS", 40));
        assertEquals(View.VISIBLE, row.getVisibility());
        dialog.processImageIntent(new Intent().putExtra("ON_MY_WAY_IMAGE_PROGRESS", 100));
        assertEquals(View.GONE, row.getVisibility());

        // The status extra picks the toast: true shows the success text, false the error text.
        dialog.processImageIntent(new Intent().putExtra("ON_MY_WAY_IMAGE_STATUS", true));
        assertEquals(home.getString(R.string.sending_image_ok), ShadowToast.getTextOfLatestToast());
        dialog.processImageIntent(new Intent().putExtra("ON_MY_WAY_IMAGE_STATUS", false));
        assertEquals(home.getString(R.string.sending_image_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndGalleryPhotosAreSent() {
        CancelTimerAlarmDialog dialog = showDialog();

        dialog.findViewById(R.id.buttonCamara).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 4x4 bitmap under "data" stands for the camera thumbnail, which HomeActivity saves to
        // on_my_way_photo.jpg.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        dialog.findViewById(R.id.buttonGallery).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/images/7")));

        assertEquals(List.of("SEND_IMAGE", "SEND_IMAGE"), events());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The camera result is sent as the saved file's uri, and the gallery uri is passed on
        // unchanged.
        assertTrue(sent.get(0).getStringExtra("IMAGE_URI").endsWith("on_my_way_photo.jpg"));
        assertEquals("content://media/images/7", sent.get(1).getStringExtra("IMAGE_URI"));
    }

    @Test
    public void titleTakesTheConfiguredName() {
        // A configured name replaces the title, which the first test shows as on_the_go when the
        // key is unset.
        setting("btnHomeEnCaminoNombre", "Walking home");

        assertEquals("Walking home",
                ((TextView) showDialog().findViewById(R.id.act_event_estaqui_txt_title_del)).getText().toString());
    }
}
