/*
 * Streams one lecture's video with the platform's playback controls and closes itself when the
 * video ends. On every stop it writes a play-history row with the ids from preferences, the
 * permission id, the seconds reached and the current time.
 */
package com.landelio.brighttutee;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.landelio.brighttutee.dao.PlayHistoryStore;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.model.PlayItem;
import com.landelio.brighttutee.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays the lecture passed in the "filename" extra. Whenever the screen is left, including at the
 * end of playback, the time watched is kept as a PlayItem for the main screen's upload.
 */
public class AVideoActivity extends AppCompatActivity {
    private VideoView videoView;
    private Lecture lecture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Callers must put a Lecture under this key, because onStop reads this field as well.
        lecture = (Lecture) getIntent().getSerializableExtra("filename");
        setTitle(lecture.getTitle());
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(lecture.getVideoUrl()));
        // Finishing here makes the activity stop, so onStop also records the watch time at the
        // natural end of the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PreferenceStore preferences = PreferenceStore.getInstance(this);
        Permission permission = new PermissionStore().getPermission(lecture.getId());
        // One timestamp serves as both the play time and the last-update time. Locale.US keeps its
        // digits in ASCII.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // getCurrentPosition is in milliseconds and integer division drops the rest, so 75,900 ms
        // is stored as "75". With no permission stored for the lecture, the permission id is
        // empty.
        new PlayHistoryStore().insert(new PlayItem(lecture.getId(), preferences.getString("user_id"),
                permission == null ? "" : permission.getId(), preferences.getString("admin_id"),
                String.valueOf(videoView.getCurrentPosition() / 1000), lecture.getTitle(), now, now));
    }
}
