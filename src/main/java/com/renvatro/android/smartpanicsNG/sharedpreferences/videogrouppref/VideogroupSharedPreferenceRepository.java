/*
 * Stores every video group as one Gson-serialized JSON list under one key in the private
 * "videogroups" preferences. Reading always parses the whole list, and saving always replaces it.
 * Callers change a group by loading the list, editing it and saving all of it back.
 */
package com.renvatro.android.smartpanicsNG.sharedpreferences.videogrouppref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored video groups: one JSON list in the SharedPreferences file "videogroups".
 */
public class VideogroupSharedPreferenceRepository {

    private static final String KEY_VIDEO_GROUPS = "videoGroups";

    private static SharedPreferences getPreferences() {
        return RenvaTroApplication.getAppContext().getSharedPreferences("videogroups", Context.MODE_PRIVATE);
    }

    public static ArrayList<VideoGroup> getVideoGroups() {
        String json = getPreferences().getString(KEY_VIDEO_GROUPS, null);
        if (json == null) {
            // With nothing saved yet, the result is an empty list rather than null, so callers can
            // add to it right away.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<VideoGroup>>() {}.getType());
    }

    public static void saveVideoGroups(List<VideoGroup> videoGroups) {
        // Overwrites the whole stored list. apply() updates the in-memory preferences at once and
        // writes to disk in the background, so a following getVideoGroups already sees the new
        // list.
        getPreferences().edit().putString(KEY_VIDEO_GROUPS, new Gson().toJson(videoGroups)).apply();
    }
}
