package com.renvatro.android.smartpanicsNG.features.videorecord;

/**
 * What VideoGroupManagerAdapter reports of the user's ticks.
 */
public interface VideoManagerInterface {

    void onCheckedChange(int position, boolean value);

    /**
     * A tick that was refused: error is VideoGroupManagerAdapter.ERROR_MAX_VIDEOS.
     */
    void onError(int position, int error);
}
