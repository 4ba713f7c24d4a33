/*
 * Scans the app-specific music folder on every creation, fills the shared
 * Setting.arrayList_play_rc with one ItemRecorder per file, and lists the recordings in a
 * RecyclerView whose rows call play with their position. play keeps a single MediaPlayer at a time
 * and records the playing row in Setting.playPos_rc. The adapter reads both values to pick each
 * row's play or pause icon. Before a new recording starts, a running radio stream is paused
 * through PlayerService's ACTION_PAUSE command.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.ClickListenerRecorder;
import com.solvomex.rtnc.item.ItemRecorder;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Lists the recordings MYRecord wrote to the app's music folder and plays the one tapped.
 */
public class RecorderActivity extends ProCompatActivity {

    /**
     * Non-null only after a recording has been started. Together with Setting.playPos_rc it marks
     * the playing row.
     */
    MediaPlayer mediaPlayer;
    AdapterRecorder adapterRecorder;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_recorder;
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_recorder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        // The list is rebuilt from disk each time, so files added or removed since the last visit
        // show up.
        Setting.arrayList_play_rc.clear();
        File[] files = getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        // listFiles returns null when the folder cannot be read, which leaves the list empty and
        // shows the empty label.
        if (files != null) {
            for (File file : files) {
                // Each id is the list size before the add, so ids run 0, 1, 2 in listing order.
                // Every ".mp3" in the name is removed, so "show.mp3" becomes "show".
                Setting.arrayList_play_rc.add(new ItemRecorder(String.valueOf(Setting.arrayList_play_rc.size()),
                        file.getAbsolutePath(), file.getName().replace(".mp3", ""), getDuration(file), file.length()));
            }
        }

        findViewById(R.id.tv_recorder_empty).setVisibility(Setting.arrayList_play_rc.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rv_recorder = findViewById(R.id.rv_recorder);
        rv_recorder.setLayoutManager(new LinearLayoutManager(this));
        adapterRecorder = new AdapterRecorder(this::play);
        rv_recorder.setAdapter(adapterRecorder);
    }

    /**
     * Tapping the playing recording stops it; tapping another one plays that one, pausing the
     * radio first.
     */
    private void play(int position) {
        // This has to be decided before the release below clears mediaPlayer. Example: with row 2
        // playing, tapping row 2 gives same true, so playback only stops; tapping row 3 releases
        // row 2 and starts row 3.
        boolean same = mediaPlayer != null && Setting.playPos_rc == position;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!same) {
            if (Setting.isPlayed) {
                // On this command PlayerService remembers whether the radio was on, so that a
                // later ACTION_PLAY_VIDEO resumes it only in that case.
                startService(new Intent(this, PlayerService.class).setAction("action.ACTION_PAUSE"));
            }
            Setting.playPos_rc = position;
            // MediaPlayer.create returns null when the file cannot be opened, hence the check
            // below.
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(Setting.arrayList_play_rc.get(position).getMp3())));
            if (mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                Toast.makeText(this, getString(R.string.recorder_play_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Redraws every row, so both the old row and the new row switch their icon.
        adapterRecorder.notifyDataSetChanged();
    }

    private String getDuration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            // A missing duration gives null, which parseLong rejects, and that lands in the catch.
            long ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            // Minutes are not capped at an hour: 125000 ms gives "02:05" and 3725000 ms gives
            // "62:05".
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), TimeUnit.MILLISECONDS.toSeconds(ms) % 60);
        } catch (Exception e) {
            return "--:--";
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private class AdapterRecorder extends RecyclerView.Adapter<AdapterRecorder.ViewHolder> {

        private final ClickListenerRecorder listener;

        AdapterRecorder(ClickListenerRecorder listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recorder, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemRecorder itemRecorder = Setting.arrayList_play_rc.get(position);
            holder.tv_recorder_title.setText(itemRecorder.getTitle());
            holder.tv_recorder_info.setText(itemRecorder.getDuration() + "  " + Formatter.formatShortFileSize(RecorderActivity.this, itemRecorder.getFile_size()));
            boolean playing = mediaPlayer != null && Setting.playPos_rc == position;
            holder.iv_recorder_play.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
            // The position is read at click time, so a row that has moved still reports its
            // current position.
            holder.itemView.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return Setting.arrayList_play_rc.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_recorder_title, tv_recorder_info;
            final ImageView iv_recorder_play;

            ViewHolder(View view) {
                super(view);
                tv_recorder_title = view.findViewById(R.id.tv_recorder_title);
                tv_recorder_info = view.findViewById(R.id.tv_recorder_info);
                iv_recorder_play = view.findViewById(R.id.iv_recorder_play);
            }
        }
    }
}
