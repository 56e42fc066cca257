/*
 * Binds each video to a check-box row, using the parallel checks list (1 means ticked, same index
 * as videos). It never changes videos or checks itself: it only reports ticks and unticks to the
 * VideoManagerInterface listener, which must be set before any row is clicked. The listener
 * updates checks and refreshes rows. A tick that would go past MAX_VIDEOS is reported as an error
 * instead.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.R;
import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.util.Collections;
import java.util.List;

/**
 * One row a video: its name and a check box, ticked where checks holds 1.
 */
public class VideoGroupManagerAdapter extends RecyclerView.Adapter<VideoGroupManagerAdapter.ViewHolder> {

    /**
     * Most ticked videos allowed at once; ERROR_MAX_VIDEOS is the error code passed to onError
     * when a tick would exceed it.
     */
    public static final int MAX_VIDEOS = 9;
    public static final int ERROR_MAX_VIDEOS = 1;

    private final Context context;
    private final List<Video> videos;
    private final List<Integer> checks;
    private VideoManagerInterface listener;

    public VideoGroupManagerAdapter(Context context, List<Video> videos, List<Integer> checks) {
        this.context = context;
        this.videos = videos;
        this.checks = checks;
    }

    public void setVideoManagerListener(VideoManagerInterface listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(context).inflate(R.layout.row_video_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A recycled holder still carries the listener from its last row, and setChecked below
        // would fire it and report a change for the wrong row; clearing it first prevents that.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(videos.get(position).getName());
        holder.check.setChecked(checks.get(position) == 1);
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The position is read at click time rather than captured at bind time, because
                // the holder may have been rebound or moved since.
                int pos = holder.getAdapterPosition();
                // Counts the current ticks. For example, with nine 1s in checks, a tenth tick
                // gives 9 >= 9 and becomes onError(pos, 1). Unticking always goes to
                // onCheckedChange, and the adapter leaves the box itself for the listener to set.
                if (checked && Collections.frequency(checks, 1) >= MAX_VIDEOS) {
                    listener.onError(pos, ERROR_MAX_VIDEOS);
                } else {
                    listener.onCheckedChange(pos, checked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(CheckBox check) {
            super(check);
            this.check = check;
        }
    }
}
