/*
 * Shows search results. It fills the player bar's static fields, then loads ringtones?q= with the
 * search words into R.id.list through CardAdapterCATG_search. Uri.encode keeps spaces and & inside
 * the one q value.
 */
package ir.alrebex;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/** The ringtones whose titles match the words in the extra "q", over the player bar. */
public class SearchActivity extends PlayerActivity {

    public static TextView mSelectedTrackTitle;
    /**
     * MyService2 clears this toggle when activity_name is "SearchActivity"; the latest created
     * instance wins.
     */
    public static ToggleButton btn_play_pause;
    public static TextView tv_mp3_url;
    public static TextView tv_share_page;
    public static Button btn_select_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mSelectedTrackTitle = findViewById(R.id.selected_track_title);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        tv_mp3_url = findViewById(R.id.tv_mp3_url);
        tv_share_page = findViewById(R.id.tv_share_page);
        btn_select_ringtone = findViewById(R.id.btn_select_ringtone);

        load("ringtones?q=" + Uri.encode(getIntent().getStringExtra("q")), R.id.list,
                list -> new CardAdapterCATG_search(list, this));
    }
}
