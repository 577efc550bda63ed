/*
 * The start screen fills the player bar's static fields and then begins two independent background
 * loads: the newest ringtones go into R.id.list and the categories into R.id.list_catg, each
 * through its own adapter. The search button opens SearchActivity with the typed text as the extra
 * "q".
 */
package ir.alrebex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

/** The start: the newest ringtones, the categories and a search box, over the player bar. */
public class MainActivity extends PlayerActivity {

    public static TextView mSelectedTrackTitle;
    public static ToggleButton btn_play_pause;
    public static TextView tv_mp3_url;
    public static TextView tv_share_page;
    public static Button btn_select_ringtone;

    /** 1 lets the adapters ask for an interstitial ad on every (tapsell_interval + 1)th row tap. */
    public static int tapsell_enable_video = 1;
    /**
     * With the value 3, the ad comes on the fourth tap. AppTest's last test counts its taps from
     * this field.
     */
    public static int tapsell_interval = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSelectedTrackTitle = findViewById(R.id.selected_track_title);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        tv_mp3_url = findViewById(R.id.tv_mp3_url);
        tv_share_page = findViewById(R.id.tv_share_page);
        btn_select_ringtone = findViewById(R.id.btn_select_ringtone);

        load("ringtones", R.id.list, list -> new CardAdapter(list, this));
        load("categories", R.id.list_catg, list -> new CardAdapterCATG_list(list, this));
        EditText search = findViewById(R.id.et_search);
        // The text is read when the button is clicked, not in onCreate, so whatever is typed at
        // that moment is sent; an empty box sends an empty q.
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(
                new Intent(this, SearchActivity.class).putExtra("q", search.getText().toString())));
    }
}
