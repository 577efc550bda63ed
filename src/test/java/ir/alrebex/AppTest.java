package ir.alrebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.nio.file.Path;

import ringtones.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            RingtoneServer.start(8080, Path.of("stubs/server"));
        } catch (BindException alreadyServing) {
        }
    }

    /** Idles the main looper until the list shows its rows from the server. */
    static RecyclerView loaded(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getChildCount() < list.getAdapter().getItemCount()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
        }
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsNewestRingtonesAndCategories() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView ringtones = loaded(main.findViewById(R.id.list));
        RecyclerView categories = loaded(main.findViewById(R.id.list_catg));
        assertEquals(5, ringtones.getAdapter().getItemCount());
        assertEquals("Wind in the trees", text(ringtones, 0, R.id.tv_title));
        assertEquals("Rain on the roof", text(ringtones, 4, R.id.tv_title));
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Nature", text(categories, 0, R.id.TV_name));
        assertEquals("3", text(categories, 0, R.id.TV_count));
    }
}
