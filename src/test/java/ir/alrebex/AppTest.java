/*
 * Runs the app's screens under Robolectric against a real local RingtoneServer, started once for
 * the class from stubs/server, so every test goes through the actual HTTP and JSON path. The app's
 * loads and setAsRingtone post their results from worker threads, so the helpers sleep and idle
 * the main looper until a condition holds. loaded also forces measure and layout so the
 * RecyclerView binds view holders that text and tap can reach. The tests tap rows, the play toggle
 * and the ringtone button. They then check started and stopped service intents, toasts, static
 * view fields and the stored default ringtone.
 */
package ir.alrebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ringtones.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The file URLs the tests expect carry port 8080, because the server builds them from the
        // request's Host header.
        server = RingtoneServer.start(8080, Path.of("stubs/server"));
    }

    /** Idles the main looper until done, as the app's worker threads post their results there. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 500 rounds of 10 ms, about five seconds; callers then fail on
        // their own assertions instead of here.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the runOnUiThread posts, such as setAdapter and toasts, that the app's
            // worker threads queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list, once it shows all its rows from the server. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        await(() -> {
            // The list has no real window, so this explicit measure and layout pass is what makes
            // it create children. A 1000 by 5000 area is tall enough for every row of these small
            // lists to be bound.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            // Done only once an adapter is set and every item has a bound child; an empty list
            // counts as loaded as soon as its adapter arrives.
            return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount();
        });
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        // Works only for positions that loaded has laid out; an unbound position gives a null
        // holder and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void startListsNewestRingtonesAndCategories() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView ringtones = loaded(main, R.id.list);
        RecyclerView categories = loaded(main, R.id.list_catg);
        // The server sorts rows by ringtone_id descending, so position 0 is the highest id.
        assertEquals(5, ringtones.getAdapter().getItemCount());
        assertEquals("Wind in the trees", text(ringtones, 0, R.id.tv_title));
        assertEquals("Rain on the roof", text(ringtones, 4, R.id.tv_title));
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Nature", text(categories, 0, R.id.TV_name));
        // The count arrives as an unquoted JSON number and is shown as the text "3".
        assertEquals("3", text(categories, 0, R.id.TV_count));
    }

    @Test
    public void unreachableServerIsToldAndTheListsStayEmpty() throws Exception {
        // With the shared server stopped, both loads fail with IOException. Restarting it in
        // finally keeps later tests working, whatever order JUnit runs them in.
        server.stop(0);
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // Two toasts are expected, one for each failed load of MainActivity.
            await(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(main.getString(R.string.no_server), ShadowToast.getTextOfLatestToast());
            assertNull(((RecyclerView) main.findViewById(R.id.list)).getAdapter());
        } finally {
            startServer();
        }
    }

    @Test
    public void rowTapPlaysItAndShowsItsTitleCut() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list), 1);
        // Expects the title cut to its first 35 characters followed by "...".
        assertEquals("Desert drum beat that goes on all n...", MainActivity.mSelectedTrackTitle.getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService2.class.getName(), started.getComponent().getClassName());
        // mp3_url is the row's file_name, a full URL the server built from the Host header plus
        // "/files/".
        assertEquals("http://127.0.0.1:8080/files/drum.mp3", started.getStringExtra("mp3_url"));
        assertEquals("MainActivity", started.getStringExtra("activity_name"));
        assertTrue(MainActivity.btn_play_pause.isChecked());
        assertTrue(MainActivity.btn_select_ringtone.isShown());
    }

    @Test
    public void toggleStopsAndReplaysOnlyOnTheUsersTap() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list), 0);
        shadowOf(app).getNextStartedService();
        // After draining the tap's own start, nothing else was started or stopped. The tap's
        // setChecked(true) fires no click listener, which is the only listener the bar uses.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());

        // performClick toggles the checked state before the listener runs, so this click sees the
        // button unchecked and stops the service.
        MainActivity.btn_play_pause.performClick();
        assertFalse(MainActivity.btn_play_pause.isChecked());
        assertEquals(MyService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The second click rechecks the button and starts again from the URL still shown in
        // tv_mp3_url.
        MainActivity.btn_play_pause.performClick();
        Intent replayed = shadowOf(app).getNextStartedService();
        assertEquals("http://127.0.0.1:8080/files/wind.mp3", replayed.getStringExtra("mp3_url"));
        assertEquals("MainActivity", replayed.getStringExtra("activity_name"));
    }

    @Test
    public void endOfPlaybackClearsTheToggleOfTheScreenThatStartedIt() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list), 0);
        // A second screen is created while MainActivity's clip is still checked, and each class
        // keeps its own static toggle.
        Catg_RingtoneActivity catg = Robolectric.buildActivity(Catg_RingtoneActivity.class,
                new Intent(app, Catg_RingtoneActivity.class).putExtra("cid", "2").putExtra("name", "Classic")).setup().get();
        tap(loaded(catg, R.id.list), 0);
        shadowOf(app).getNextStartedService();
        // The first queued start came from MainActivity's tap, so this second one is the category
        // screen's.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Catg_RingtoneActivity", started.getStringExtra("activity_name"));

        // Every source reports a 5000 ms duration and a 100 ms preparation delay, so playback ends
        // about 5.1 s after the start command.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        ServiceController<MyService2> service = Robolectric.buildService(MyService2.class, started).create().startCommand(0, 1);
        // At 4 s the clip is still playing, so the category toggle must still be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Catg_RingtoneActivity.btn_play_pause.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the starting screen's toggle is cleared; MainActivity's stays checked.
        assertFalse(Catg_RingtoneActivity.btn_play_pause.isChecked());
        assertTrue(MainActivity.btn_play_pause.isChecked());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void categoryTapListsThatCategoryUnderItsName() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list_catg), 0);
        // The server orders categories by cid as text, so position 0 is cid "1", and the started
        // intent carries that cid.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("cid"));
        Catg_RingtoneActivity catg = Robolectric.buildActivity(Catg_RingtoneActivity.class, opened).setup().get();
        // The title comes from the name extra set by the category row.
        assertEquals("Nature", catg.getTitle().toString());
        RecyclerView list = loaded(catg, R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // The server's cid filter means every row here belongs to Nature.
            assertEquals("Nature", text(list, i, R.id.tv_catg));
        }
    }

    @Test
    public void searchListsOnlyMatchingTitlesAndPlaysThem() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.et_search)).setText("trees WIND");
        // The server matches every word case-insensitively and in any order, so "trees WIND" finds
        // only "Wind in the trees".
        main.findViewById(R.id.btn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = loaded(search, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Wind in the trees", text(list, 0, R.id.tv_title));
        tap(list, 0);
        assertEquals("SearchActivity", shadowOf(app).getNextStartedService().getStringExtra("activity_name"));
        assertTrue(SearchActivity.btn_play_pause.isChecked());
    }

    @Test
    public void setAsRingtoneStoresTheServersFileAsTheDefault() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list), 0);
        MainActivity.btn_select_ringtone.performClick();
        // Waits for the system RINGTONE setting, which setActualDefaultRingtoneUri writes as the
        // worker thread's last write.
        await(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);
        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            // Compares the stored ringtone byte for byte with the file the server served from the
            // same folder.
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/wind.mp3")), in.readAllBytes());
        }
    }

    @Test
    public void setAsRingtoneWithoutLeaveOpensTheSettingsScreen() throws Exception {
        // Setting the write-settings app op to errored makes canWrite report no leave, so
        // setAsRingtone takes its early branch.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(loaded(main, R.id.list), 0);
        MainActivity.btn_select_ringtone.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void everyFourthTapShowsTheAdWithPlaybackStopped() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = loaded(main, R.id.list);
        // With interval 3, the first three taps only play and stop nothing.
        for (int i = 0; i < MainActivity.tapsell_interval; i++) {
            tap(list, 0);
            assertTrue(MainActivity.btn_play_pause.isChecked());
            assertNull(shadowOf(app).getNextStoppedService());
        }
        // The fourth tap triggers the ad; after it, the toggle is unchecked and MyService2 has
        // been stopped.
        tap(list, 0);
        assertFalse(MainActivity.btn_play_pause.isChecked());
        assertEquals(MyService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
