/*
 * Lets the user build a new video group or edit a stored one: the user names it, picks view type
 * 1, 2 or 3 and ticks videos from a list passed in as JSON. onViewCreated reads the stored groups,
 * then the arguments, then the tick states, and attaches the list adapter 200 ms later. Every name
 * edit and tick change goes through updateUI, which enables the save button only when there is a
 * name and at least one video. Saving appends the working group to the stored list and persists
 * it, and both save and cancel close the host activity after a short delay.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.domain.video.Video;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.sharedpreferences.videogrouppref.VideogroupSharedPreferenceRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoGroupManagerFragment extends Fragment {


    private static final String TAG = VideoGroupManagerFragment.class.getSimpleName();

    public static final String KEY_NEW_GROUP = "com.renvatro.android.safecenter.newGroup";
    public static final String KEY_VIDEOGROUP = "com.renvatro.android.safecenter.videoGroup";
    public static final String KEY_VG_POSITION = "com.renvatro.android.safecenter.videoGroupPosition";

    // Empty until a list is passed, so a screen started without one shows no videos.
    private List<Video> lista = new ArrayList<>();
    /**
     * Holds one entry per video in lista, at the same index: 1 when that video is in the working
     * group and 0 otherwise. The adapter and the tick callback both use this list.
     */
    private List<Integer> checks;

    private boolean newgroup;
    /**
     * Set by the type buttons and copied into videoGroup only by updateUI, not on click.
     */
    private int grouptype;
    private String groupName;
    private int vgPos = -1;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView listVideos;
    private SwipeRefreshLayout swipeContainer;
    private ImageButton ib1Col;
    private ImageButton ib2Col;
    private ImageButton ib3Col;
    private TextInputEditText tietGroupName;
    private Button btnCancel, btnNewGroup;

    /**
     * The group being built or edited; updateVideoGroups appends this object to the stored list.
     */
    private VideoGroup videoGroup;
    /**
     * Holds all stored groups, read once per view. In edit mode the edited entry has already been
     * removed from this list.
     */
    private ArrayList<VideoGroup> videoGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d( TAG, "onCreate" );

        return inflater.inflate( R.layout.fragment_videogroup_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before loadData, because loadVideoGroup looks up the edited entry in this list.
        videoGroups = VideogroupSharedPreferenceRepository.getVideoGroups();

        listVideos = view.findViewById(R.id.listVideos);
        tietGroupName = view.findViewById(R.id.tietGroupName);
        btnNewGroup = view.findViewById(R.id.btnNewGroup);
        btnCancel = view.findViewById(R.id.btnCancel);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        ib1Col = view.findViewById(R.id.ib1Col);
        ib2Col = view.findViewById(R.id.ib2Col);
        ib3Col = view.findViewById(R.id.ib3Col);

        listVideos.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        listVideos.setLayoutManager(layoutManager);

        // Starts as an empty group so the tick logic and updateUI have a target; loadData replaces
        // it when a stored group is edited.
        videoGroup = new VideoGroup();

        ib1Col.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grouptype = 1;
                setViewType();
            }
        });

        ib2Col.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grouptype = 2;
                setViewType();
            }
        });

        ib3Col.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grouptype = 3;
                setViewType();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so a second tap before the delayed close saves no duplicate.
                btnNewGroup.setEnabled(false);
                updateVideoGroups();
                finish();
            }
        });

        // Registered before loadData, so setting the stored name in edit mode also fires
        // afterTextChanged and refreshes the button.
        tietGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                groupName = s.toString();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }
            }
        });

        // Must be set before loadData, because its setViewType call reaches updateUI, which calls
        // isEmpty on groupName.
        groupName = "";

        loadData();

        // Built after loadData, because loadData may replace both lista and videoGroup, which
        // loadChecks reads.
        checks = new ArrayList<>();

        loadChecks();

        // Attaches the adapter 200 ms after the view is created; until then the list has no
        // adapter and shows no rows.
        listVideos.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadListView();
            }
        },200 );
    }

    private void setViewType() {
        // Every button is reset to the plain colour first, and then only the selected type is
        // highlighted, so a value outside 1 to 3 highlights none.
        ib1Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grayRenvaTro));
        ib2Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grayRenvaTro));
        ib3Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grayRenvaTro));

        switch (grouptype) {

            case 1:
                ib1Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.barGray));
                break;

            case 2:
                ib2Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.barGray));
                break;

            case 3:
                ib3Col.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.barGray));
                break;
        }

        updateUI();
    }

    private void loadChecks() {
        boolean found;
        for (Video v : lista) {
            found = false;
            for (Video groupVideo : videoGroup.getGroup()) {
                // A group entry with uid -1 never counts as a match. Example: lista uids 5, 7, 9
                // with 7 in the group give checks 0, 1, 0.
                if (groupVideo.getVideoUid() != -1 && v.getVideoUid() ==  groupVideo.getVideoUid()) {
                    found = true;
                    break;
                }
            }
            checks.add(found ? 1 : 0);
        }
    }

    private void loadData() {

        Bundle bundle = getArguments();

        if (bundle != null) {

            //Cargar la lista de videos
            String savedList = bundle.getString("com.renvatro.android.safecenter.videolist", "");
            // An empty or missing list string leaves lista as the empty default.
            if (!savedList.isEmpty()) {
                loadList(savedList);
            }

            //Determinar si es un agrupador nuevo o se editará
            newgroup = bundle.getBoolean(KEY_NEW_GROUP);
            if (!newgroup) {
                //Cargar parametros para editar agrupador
                vgPos = bundle.getInt(KEY_VG_POSITION, -1);
                // If the screen is opened for editing without a usable position, it falls back to
                // creating a new group.
                if (vgPos < 0) {
                    newgroup = true;
                } else {
                    loadVideoGroup(vgPos);
                    grouptype = videoGroup.getViewType();
                    // In edit mode the create button is relabelled as save.
                    btnNewGroup.setText(getString(R.string.save));
                    groupName = videoGroup.getGroupName();
                    tietGroupName.setText(groupName);
                }
            } else {
                grouptype = 1;
            }

            setViewType();

        } else {
            // Without arguments the screen closes at once.
            finish();
        }

    }

    private void loadListView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final VideoGroupManagerAdapter vga = new VideoGroupManagerAdapter(getActivity(), lista, checks);
                    vga.setVideoManagerListener(new VideoManagerInterface() {
                        @Override
                        public void onCheckedChange(int position, boolean value) {
                            // Group membership is decided by looking up the video's uid in the
                            // group; checks only mirrors the result.
                            int grIndex = videoGroup.getVideoIndexById(lista.get(position).getVideoUid());
                            if (grIndex < 0) {
                                // Adds a video only when it is ticked and the group is below
                                // MAX_VIDEOS. A tick beyond the limit, or an untick of a video
                                // that is not in the group, changes neither the group nor checks.
                                if (value && videoGroup.getGroup().size() < VideoGroupManagerAdapter.MAX_VIDEOS) {
                                    videoGroup.getGroup().add(lista.get(position));
                                    checks.set(position, 1);
                                }
                            } else {
                                if (!value) {
                                    videoGroup.getGroup().remove(grIndex);
                                    checks.set(position, 0);
                                }
                            }
                            // Rebinds the rows and re-evaluates the save button after every
                            // callback, even when nothing changed.
                            vga.notifyDataSetChanged();
                            updateUI();
                        }

                        @Override
                        public void onError(int position, int error) {
                            Log.e(TAG, "Max cams reached");
                            // Clears the tick state of the refused row before the rebind.
                            checks.set(position, 0);
                            vga.notifyDataSetChanged();
                            Toast.makeText(getContext(), R.string.my_cams_txt_hint_add, Toast.LENGTH_SHORT).show();
                        }
                    });

                    listVideos.setAdapter(vga);
                    listVideos.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadList( String videosList ) {
        Type listType = new TypeToken<List<Video>>() {}.getType();
        // Replaces lista as a whole, so loadChecks must run afterwards for checks to match its
        // length.
        lista = new Gson().fromJson(videosList, listType);
    }

    /**
     * The edited entry is removed from videoGroups in memory only. updateVideoGroups appends it
     * back, so a saved edit moves the group to the end of the list, while Cancel never saves and
     * leaves storage as it was. An out-of-range position leaves the empty new group in place.
     */
    private void loadVideoGroup(int position) {
        if (videoGroups != null && position < videoGroups.size()) {
            videoGroup = new VideoGroup();
            videoGroup.setGroupName(videoGroups.get(position).getGroupName());
            videoGroup.setGroup(videoGroups.get(position).getGroup());
            videoGroup.setViewType(videoGroups.get(position).getViewType());
            videoGroups.remove(position);
        }
    }

    private void finish() {
        // Hides the keyboard before the screen closes.
        if (getActivity() != null) {
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tietGroupName.getWindowToken(), 0);
        }

        if (getActivity() == null) {
            return;
        }

        // Closes the activity 250 ms later. The activity is checked again at each step because the
        // fragment may be detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        }, 250);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateVideoGroups() {
        // For a new group the list grows by one. For an edit, loadVideoGroup already removed the
        // old entry, so the count stays the same and the edited group ends up last. The whole list
        // is then written back.
        videoGroups.add(videoGroup);
        VideogroupSharedPreferenceRepository.saveVideoGroups(videoGroups);
    }

    private void updateUI() {
        // Example: the name "Trip" with no ticked videos keeps the button off, and ticking one
        // video enables it. Name and type are copied into videoGroup only in the enabled case, so
        // the saved group carries the values from the last check that passed.
        if (groupName.isEmpty() || videoGroup.getGroup().isEmpty()) {
            btnNewGroup.setEnabled(false);
        } else {
            videoGroup.setGroupName(groupName);
            videoGroup.setViewType(grouptype);
            btnNewGroup.setEnabled(true);
        }
    }
}
