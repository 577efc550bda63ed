/*
 * Shows one category's ringtones. The name extra becomes the title, and the player bar's views go
 * into this class's static fields. Then load fetches ringtones for the encoded cid into R.id.list
 * through CardAdapterCATG_ringtone.
 */
package ir.alrebex;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/** The ringtones of the category in the extras "cid" and "name", over the player bar. */
public class Catg_RingtoneActivity extends PlayerActivity {

    public static TextView mSelectedTrackTitle;
    /**
     * MyService2 clears this toggle when activity_name is "Catg_RingtoneActivity". Each onCreate
     * overwrites it, so it holds the latest instance's toggle.
     */
    public static ToggleButton btn_play_pause;
    public static TextView tv_mp3_url;
    public static TextView tv_share_page;
    public static Button btn_select_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(getIntent().getStringExtra("name"));
        mSelectedTrackTitle = findViewById(R.id.selected_track_title);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        tv_mp3_url = findViewById(R.id.tv_mp3_url);
        tv_share_page = findViewById(R.id.tv_share_page);
        btn_select_ringtone = findViewById(R.id.btn_select_ringtone);

        load("ringtones?cid=" + Uri.encode(getIntent().getStringExtra("cid")), R.id.list,
                list -> new CardAdapterCATG_ringtone(list, this));
    }
}
