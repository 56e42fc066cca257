package com.renvatro.android.smartpanicsNG.domain.video;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of videos, shown in viewType (1, 2 or 3) columns.
 */
public class VideoGroup {
    private String groupName;
    private List<Video> group = new ArrayList<>();
    private int viewType;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Video> getGroup() {
        return group;
    }

    public void setGroup(List<Video> group) {
        this.group = group;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The index in the group of the video with this uid, or -1.
     */
    public int getVideoIndexById(int videoUid) {
        for (int i = 0; i < group.size(); i++) {
            if (group.get(i).getVideoUid() == videoUid) {
                return i;
            }
        }
        return -1;
    }
}
