/*
 * Drives VideoGroupManagerActivity through Robolectric. Each test starts it from an intent
 * carrying twelve videos as JSON and, for editing, KEY_NEW_GROUP false with KEY_VG_POSITION. The
 * tests then tick rows, type a name and press create or cancel, and read the result back through
 * VideogroupSharedPreferenceRepository. The main looper is idled after starting and after each
 * closing click, because the activity is expected to close within 250 ms of the click rather than
 * at once.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.domain.video.Video;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.sharedpreferences.videogrouppref.VideogroupSharedPreferenceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoGroupManagerActivityTest {

    /**
     * Replaced by each call to start; tests that loop over several starts check only the latest
     * activity.
     */
    private VideoGroupManagerActivity activity;

    /** Twelve videos, uids 1 to 12, named cam1 to cam12. */
    private static String videoList() {
        // Built by hand rather than with Gson; for uid 1 the entry is
        // {"videoUid":1,"name":"cam1"}, and each later entry is prefixed by a comma.
        StringBuilder json = new StringBuilder("[");
        for (int uid = 1; uid <= 12; uid++) {
            json.append(uid > 1 ? "," : "").append("{\"videoUid\":").append(uid).append(",\"name\":\"cam").append(uid).append("\"}");
        }
        return json.append("]").toString();
    }

    private void start(Intent extras) {
        // putExtras adds the test's extras on top of the video list, and an empty Intent adds
        // none.
        Intent intent = new Intent().putExtra("com.renvatro.android.safecenter.videolist", videoList()).putExtras(extras);
        activity = Robolectric.buildActivity(VideoGroupManagerActivity.class, intent).setup().get();
        // Lets work posted to the main looper during start-up run before the test looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private CheckBox row(int position) {
        RecyclerView list = activity.findViewById(R.id.listVideos);
        // RecyclerView binds only rows near the screen, and findViewHolderForAdapterPosition gives
        // null for unbound ones; scrolling and idling first makes rows such as 9 available.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Button createButton() {
        return activity.findViewById(R.id.btnNewGroup);
    }

    private void name(String name) {
        ((EditText) activity.findViewById(R.id.tietGroupName)).setText(name);
    }

    private static VideoGroup group(String name, int viewType, int... uids) {
        List<Video> videos = new ArrayList<>();
        for (int uid : uids) {
            // Only videoUid is set and name stays null, which is enough because groups are checked
            // by uid.
            videos.add(new Gson().fromJson("{\"videoUid\":" + uid + "}", Video.class));
        }
        VideoGroup group = new VideoGroup();
        group.setGroupName(name);
        group.setGroup(videos);
        group.setViewType(viewType);
        return group;
    }

    /**
     * Reduces a group to its uids in order, so one assertEquals can compare a stored group with a
     * list such as [1, 3].
     */
    private static List<Integer> uids(VideoGroup group) {
        List<Integer> uids = new ArrayList<>();
        for (Video video : group.getGroup()) {
            uids.add(video.getVideoUid());
        }
        return uids;
    }

    private void finishAfterClick(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The activity should be finishing once the click and the 250 ms of looper time are done.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createGroupStoresIt() {
        start(new Intent());

        // Row i holds uid i + 1, so ticking rows 0 and 2 should store uids 1 and 3.
        row(0).performClick();
        row(2).performClick();
        name("Garden");
        activity.findViewById(R.id.ib2Col).performClick();
        // The chosen column button turns barGray while the others stay grayRenvaTro, and the
        // stored viewType below is 2.
        assertEquals(activity.getColor(R.color.barGray), ((ColorDrawable) activity.findViewById(R.id.ib2Col).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.grayRenvaTro), ((ColorDrawable) activity.findViewById(R.id.ib1Col).getBackground()).getColor());
        finishAfterClick(createButton());

        List<VideoGroup> stored = VideogroupSharedPreferenceRepository.getVideoGroups();
        assertEquals(1, stored.size());
        assertEquals("Garden", stored.get(0).getGroupName());
        assertEquals(2, stored.get(0).getViewType());
        assertEquals(List.of(1, 3), uids(stored.get(0)));
    }

    @Test
    public void editGroupShowsItAndStoresItLast() {
        // Two groups are stored: "Front" at position 0, with three columns and uids 2 and 5, and
        // "Back" with uid 7.
        VideogroupSharedPreferenceRepository.saveVideoGroups(List.of(group("Front", 3, 2, 5), group("Back", 1, 7)));
        start(new Intent().putExtra(VideoGroupManagerFragment.KEY_NEW_GROUP, false)
                .putExtra(VideoGroupManagerFragment.KEY_VG_POSITION, 0));

        assertEquals("Front", ((EditText) activity.findViewById(R.id.tietGroupName)).getText().toString());
        assertEquals(activity.getString(R.string.save), createButton().getText().toString());
        // Uids 2 and 5 sit at rows 1 and 4, so those boxes start ticked and row 0 (uid 1) does
        // not.
        assertTrue(row(1).isChecked() && row(4).isChecked());
        assertFalse(row(0).isChecked());

        // Unticking row 1 drops uid 2, which leaves [5] in the saved group.
        row(1).performClick();
        name("Front door");
        finishAfterClick(createButton());

        List<VideoGroup> stored = VideogroupSharedPreferenceRepository.getVideoGroups();
        // The edited group is saved after the others, so "Back" comes first and the renamed "Front
        // door" last, with its viewType of 3 kept.
        assertEquals(List.of("Back", "Front door"), List.of(stored.get(0).getGroupName(), stored.get(1).getGroupName()));
        assertEquals(3, stored.get(1).getViewType());
        assertEquals(List.of(5), uids(stored.get(1)));
    }

    @Test
    public void createNeedsNameAndVideo() {
        start(new Intent());
        // Create stays disabled until the name is non-empty and at least one video is ticked, and
        // clearing the name disables it again.
        assertFalse(createButton().isEnabled());
        name("Garden");
        assertFalse(createButton().isEnabled());
        row(0).performClick();
        assertTrue(createButton().isEnabled());
        name("");
        assertFalse(createButton().isEnabled());
    }

    @Test
    public void tenthVideoIsRefused() {
        start(new Intent());
        // Nine ticks reach MAX_VIDEOS, so the tenth at row 9 must be refused with the hint toast
        // and left unticked.
        for (int i = 0; i < 9; i++) {
            row(i).performClick();
        }
        row(9).performClick();

        assertEquals(activity.getString(R.string.my_cams_txt_hint_add), ShadowToast.getTextOfLatestToast());
        assertFalse(row(9).isChecked());
        name("Full");
        finishAfterClick(createButton());
        // Only the nine accepted videos are saved.
        assertEquals(9, VideogroupSharedPreferenceRepository.getVideoGroups().get(0).getGroup().size());
    }

    @Test
    public void cancelStoresNothing() {
        VideogroupSharedPreferenceRepository.saveVideoGroups(List.of(group("Front", 3, 2)));
        start(new Intent().putExtra(VideoGroupManagerFragment.KEY_NEW_GROUP, false)
                .putExtra(VideoGroupManagerFragment.KEY_VG_POSITION, 0));
        name("Renamed");
        // Cancel closes the screen without saving, so the stored group keeps its name "Front".
        finishAfterClick(activity.findViewById(R.id.btnCancel));

        List<VideoGroup> stored = VideogroupSharedPreferenceRepository.getVideoGroups();
        assertEquals(1, stored.size());
        assertEquals("Front", stored.get(0).getGroupName());
    }

    @Test
    public void missingOrOutOfRangePositionGivesNewGroup() {
        VideogroupSharedPreferenceRepository.saveVideoGroups(List.of(group("Front", 3, 2)));
        // Two cases: no position at all, and position 5 with only one group stored; both should
        // open as a new, empty group.
        for (Intent extras : List.of(new Intent().putExtra(VideoGroupManagerFragment.KEY_NEW_GROUP, false),
                new Intent().putExtra(VideoGroupManagerFragment.KEY_NEW_GROUP, false)
                        .putExtra(VideoGroupManagerFragment.KEY_VG_POSITION, 5))) {
            start(extras);
            assertEquals("", ((EditText) activity.findViewById(R.id.tietGroupName)).getText().toString());
            // Row 1 holds uid 2, which the stored group contains, so an unticked row shows the
            // group was not loaded.
            assertFalse(row(1).isChecked());
            assertFalse(createButton().isEnabled());
        }
    }

    @Test
    public void missingVideoListShowsAnEmptyList() {
        // Started with no video list, the screen shows no rows and keeps create disabled.
        activity = Robolectric.buildActivity(VideoGroupManagerActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.listVideos)).getAdapter().getItemCount());
        assertFalse(createButton().isEnabled());
    }

    @Test
    public void leavingBeforeTheDelayedCloseIsSafe() {
        ActivityController<VideoGroupManagerActivity> controller = Robolectric.buildActivity(VideoGroupManagerActivity.class,
                new Intent().putExtra("com.renvatro.android.safecenter.videolist", videoList())).setup();
        controller.get().findViewById(R.id.btnCancel).performClick();
        // The activity is destroyed before its delayed close has run; the test passes only if
        // idling afterwards throws nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }
}
