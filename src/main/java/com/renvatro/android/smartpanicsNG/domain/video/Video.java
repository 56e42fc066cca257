package com.renvatro.android.smartpanicsNG.domain.video;

/**
 * One video (camera) of the list that VideoGroupManagerActivity is given as JSON.
 */
public class Video {
    private int videoUid;
    private String name;

    public int getVideoUid() {
        return videoUid;
    }

    public String getName() {
        return name;
    }
}
