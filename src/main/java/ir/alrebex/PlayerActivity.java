package ir.alrebex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * What the three screens share: the player bar that their layouts include, and their lists fetched
 * from the ringtone server. Each screen keeps the bar's views in its own static fields too, for the
 * adapters and MyService2.
 */
public class PlayerActivity extends Activity {

    private TextView mp3Url;

    /** Wires the player bar as soon as the screen's layout is set. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mp3Url = findViewById(R.id.tv_mp3_url);
        // A click listener and not a checked-change one, so that the adapters' setChecked calls
        // start and stop nothing.
        findViewById(R.id.btn_play_pause).setOnClickListener(v -> {
            Intent serviceIntent = new Intent(this, MyService2.class);
            if (((ToggleButton) v).isChecked()) {
                serviceIntent.putExtra("mp3_url", mp3Url.getText().toString());
                serviceIntent.putExtra("activity_name", getClass().getSimpleName());
                startService(serviceIntent);
            } else {
                stopService(serviceIntent);
            }
        });
        findViewById(R.id.btn_select_ringtone).setOnClickListener(v -> setAsRingtone());
    }

    /** Fetches path from the ringtone server on a worker thread and shows it in the list listId. */
    void load(String path, int listId, Function<List<SuperHero>, RecyclerView.Adapter<?>> adapter) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        new Thread(() -> {
            try {
                JSONArray array = new JSONArray(
                        new String(fetch(getString(R.string.server_url) + path), StandardCharsets.UTF_8));
                List<SuperHero> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(new SuperHero(array.getJSONObject(i)));
                }
                runOnUiThread(() -> list.setAdapter(adapter.apply(items)));
            } catch (IOException | JSONException e) {
                toast(R.string.no_server);
            }
        }).start();
    }

    /**
     * Downloads the file in the player bar, saves it as a ringtone and makes it the default one.
     * Without leave to write system settings, it opens the screen that grants it instead.
     */
    private void setAsRingtone() {
        if (!Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
            return;
        }
        String url = mp3Url.getText().toString();
        new Thread(() -> {
            try {
                byte[] bytes = fetch(url);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(url).getLastPathSegment());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES + "/");
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    out.write(bytes);
                }
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                toast(R.string.ringtone_set);
            } catch (IOException e) {
                toast(R.string.no_server);
            }
        }).start();
    }

    private void toast(int message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
