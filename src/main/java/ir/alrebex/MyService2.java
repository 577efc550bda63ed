/*
 * Plays one clip at a time in the background. Each start command releases any earlier MediaPlayer,
 * prepares the new URL asynchronously and starts it once prepared. On completion it unchecks the
 * starting screen's toggle through that screen's static field and stops itself. The single
 * mediaPlayer field is shared by onStartCommand, onDestroy and release.
 */
package ir.alrebex;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.ToggleButton;

import java.io.IOException;

/**
 * Plays the file in the extra "mp3_url". When it ends, unchecks the play toggle of the screen named
 * in the extra "activity_name" and stops itself.
 */
public class MyService2 extends Service {

    private MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String activityName = intent.getStringExtra("activity_name");
        // A new start while a clip plays releases the old player first, so two clips never
        // overlap.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> {
            // activityName was captured at start, so the toggle cleared belongs to the screen that
            // started this clip, even if another screen was opened since.
            playToggle(activityName).setChecked(false);
            stopSelf();
        });
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("mp3_url"));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stopSelf();
        }
        // START_NOT_STICKY means that if the process is killed, the clip is not restarted.
        return START_NOT_STICKY;
    }

    private static ToggleButton playToggle(String activityName) {
        switch (activityName) {
            case "Catg_RingtoneActivity":
                return Catg_RingtoneActivity.btn_play_pause;
            case "SearchActivity":
                return SearchActivity.btn_play_pause;
            default:
                return MainActivity.btn_play_pause;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
