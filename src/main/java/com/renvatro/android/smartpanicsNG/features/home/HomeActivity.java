/*
 * The main screen. Its on-the-go button opens CancelTimerAlarmDialog, whose camera and gallery
 * buttons call requestOnMyWayCamera or requestOnMyWayGallery here. Those methods start another
 * activity for a result. onActivityResult turns the result into one image uri and broadcasts it,
 * inside this app's package only, to the on-my-way receiver with EVENT SEND_IMAGE.
 */
package com.renvatro.android.smartpanicsNG.features.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.features.base.RenvaTroActivity;
import com.renvatro.android.smartpanicsNG.features.view.CancelTimerAlarmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The main screen. Its on-the-go button shows the on-my-way timer dialog, whose camera and gallery
 * buttons ask this activity for a photo.
 */
public class HomeActivity extends RenvaTroActivity {

    /**
     * The request code tells onActivityResult which source answered; any code other than the
     * camera one is handled like the gallery, using the uri returned in data.
     */
    static final int REQUEST_ON_MY_WAY_CAMERA = 1;
    static final int REQUEST_ON_MY_WAY_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must come after setContentView, because findViewById finds nothing until the layout is
        // set.
        findAndInitViews();
        setBackgroundImage();
    }

    @Override
    protected void findAndInitViews() {
        findViewById(R.id.btnOnTheGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no DialogListener, so nothing here is told when the dialog finishes its
                // work.
                new CancelTimerAlarmDialog(HomeActivity.this, null).show();
            }
        });
    }

    public void requestOnMyWayCamera() {
        // With no output uri given, the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult saves to a file.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_ON_MY_WAY_CAMERA);
    }

    public void requestOnMyWayGallery() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ON_MY_WAY_GALLERY);
    }

    /**
     * The picked image, or the photo taken (saved first to on_my_way_photo.jpg in the files
     * folder), goes out as the dialog's actions do, with EVENT SEND_IMAGE and its uri in IMAGE_URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri image = data.getData();
        if (requestCode == REQUEST_ON_MY_WAY_CAMERA) {
            // Each photo overwrites the same single file in the files folder.
            File photo = new File(getFilesDir(), "on_my_way_photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e("HomeActivity", "Photo not saved", e);
                // A failed save sends nothing, so the receiver is never given a uri to a file that
                // wasn't written.
                return;
            }
            // The file uri of the saved copy replaces whatever getData() held for the camera
            // result.
            image = Uri.fromFile(photo);
        }
        Intent intent = new Intent("com.renvatro.android.safecenter.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "SEND_IMAGE");
        intent.putExtra("IMAGE_URI", image.toString());
        // Restricting the broadcast to this package keeps receivers in other apps from getting the
        // image uri; the dialog tests check this package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
