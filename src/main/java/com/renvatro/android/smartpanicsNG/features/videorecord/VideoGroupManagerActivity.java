/*
 * Hosts the video group editor. On first creation it copies the launching intent's video list,
 * new-group flag, group and position extras into an arguments bundle, then adds a new
 * VideoGroupManagerFragment to the container.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.os.Bundle;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.features.base.RenvaTroActivity;

public class VideoGroupManagerActivity extends RenvaTroActivity {

    static final String TAG = VideoGroupManagerActivity.class.getSimpleName();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_group_manager);
        Log.d(TAG, "onCreate");

        findAndInitViews();
        setBackgroundImage();

        // Runs only on first creation, because after a recreation the fragment manager restores
        // the fragment it already added, and adding another would stack a second copy.
        if( savedInstanceState == null ) {
            VideoGroupManagerFragment fragment = new VideoGroupManagerFragment();
            Bundle args = new Bundle();
            args.putString("com.renvatro.android.safecenter.videolist", getIntent().getStringExtra("com.renvatro.android.safecenter.videolist"));
            // Defaults to true, so an intent without this flag opens the screen for a new group.
            args.putBoolean(VideoGroupManagerFragment.KEY_NEW_GROUP, getIntent().getBooleanExtra(VideoGroupManagerFragment.KEY_NEW_GROUP, true));
            if(getIntent().hasExtra(VideoGroupManagerFragment.KEY_VIDEOGROUP)) {
                args.putString(VideoGroupManagerFragment.KEY_VIDEOGROUP, getIntent().getStringExtra(VideoGroupManagerFragment.KEY_VIDEOGROUP));
            }
            // Copied only when present; the fragment reads it back with a default of -1, which it
            // treats as no group to edit.
            if(getIntent().hasExtra(VideoGroupManagerFragment.KEY_VG_POSITION)) {
                args.putInt(VideoGroupManagerFragment.KEY_VG_POSITION, getIntent().getIntExtra(VideoGroupManagerFragment.KEY_VG_POSITION, -1));
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void findAndInitViews(){

    }
}
