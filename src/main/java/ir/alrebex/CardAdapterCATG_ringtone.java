/*
 * Lists the ringtone records of one category as card rows and turns a tap into a request to play
 * the record's file on the Catg_RingtoneActivity screen. A tap writes the title and file name into
 * that activity's static views and restarts MyService2 with the "mp3_url" extra and
 * "activity_name" set to "Catg_RingtoneActivity". It then shows the play/pause and select buttons.
 * Ad gating reads MainActivity's static switch and interval, so those settings are the same as on
 * the main list. The tap counter belongs to this adapter, so every new adapter starts counting
 * from zero.
 */
package ir.alrebex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.views.DilatingDotsProgressBar;

import java.util.List;

public class CardAdapterCATG_ringtone extends RecyclerView.Adapter<CardAdapterCATG_ringtone.ViewHolder> {

    List<SuperHero> superHeroes;
    private Context context;
    /**
     * Set by onAdAvailable and cleared at the end of showAd, so it holds an ad only while that ad
     * is being shown.
     */
    private TapsellAd ad = null;
    /**
     * Shared by all rows, because the inner ViewHolder increments this adapter field rather than a
     * copy of its own.
     */
    int clickNumber = 0;


    public CardAdapterCATG_ringtone(List<SuperHero> superHeroes, Context context) {
        this.superHeroes = superHeroes;
        this.context = context;
    }

    @Override
    public CardAdapterCATG_ringtone.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the same row layout as the main list, so the holder finds the same tv_ ids under
        // its own field names.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.superheroes_list, parent, false);
        return new ViewHolder(v, superHeroes, context);
    }

    @Override
    public void onBindViewHolder(CardAdapterCATG_ringtone.ViewHolder holder, int position) {

        // Every bind overrides the inflated layout parameters so the row wraps its content both
        // ways.
        holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only five fields are copied here; TV_file_name is looked up by the holder but not filled
        // on bind.
        SuperHero mypos = superHeroes.get(position);


        holder.textViewName.setText(mypos.getTitle());
        holder.TVcatg_fa.setText(mypos.getCatg());
        holder.tv_share_page.setText(mypos.getShare_page());
        holder.TV_time.setText(mypos.getTime());
        holder.TV_id.setText(mypos.getRingtone_id());

    }


    @Override
    public int getItemCount() {
        return superHeroes.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textViewName;
        public TextView TVcatg_fa;
        public TextView tv_share_page;
        public TextView TV_time;
        public TextView TV_id;
        public TextView TV_file_name;

        Context context;
        List<SuperHero> superHeroes;

        public CardView cardView;

        public ViewHolder(View itemView, List<SuperHero> superHeroes, Context context) {
            super(itemView);
            this.context = context;
            this.superHeroes = superHeroes;
            // Registering the holder as listener routes a tap anywhere on the row to onClick
            // below.
            itemView.setOnClickListener(this);

            textViewName = itemView.findViewById(R.id.tv_title);
            TVcatg_fa = itemView.findViewById(R.id.tv_catg);
            tv_share_page = itemView.findViewById(R.id.tv_share_page);
            TV_time = itemView.findViewById(R.id.tv_time);
            TV_id = itemView.findViewById(R.id.tv_id);
            TV_file_name = itemView.findViewById(R.id.tv_file_name);


            cardView = itemView.findViewById(R.id.cardview_vije);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // No position while the row is being removed or the list is laid out again.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final SuperHero superHero = superHeroes.get(position);

            // A title over 35 characters becomes its first 35 plus "...": 50 characters show as
            // 38. A 35-character title stays whole, and a null title throws NullPointerException.
            if (superHero.getTitle().length() > 35) {
                Catg_RingtoneActivity.mSelectedTrackTitle.setText(superHero.getTitle().substring(0, 35) + "...");
            } else {
                Catg_RingtoneActivity.mSelectedTrackTitle.setText(superHero.getTitle());

            }

            // The intent names only the component, which is all stopService matches on, so it can
            // stop a running instance and then carry the new extras into the start.
            Intent serviceIntent = new Intent(context, MyService2.class);
            serviceIntent.putExtra("mp3_url", superHero.getFile_name());
            if (isMyServiceRunning(MyService2.class)) {
                context.stopService(serviceIntent);
            }
            // Added after the stop call; extras play no part in stopService, so this still reaches
            // the service with the start.
            serviceIntent.putExtra("activity_name", "Catg_RingtoneActivity");
            context.startService(serviceIntent);
            Catg_RingtoneActivity.btn_play_pause.setVisibility(View.VISIBLE);
            // Checked to show the run just started; showAd unchecks it again when an ad
            // interrupts.
            Catg_RingtoneActivity.btn_play_pause.setChecked(true);
            Catg_RingtoneActivity.tv_mp3_url.setText(superHero.getFile_name());
            Catg_RingtoneActivity.tv_share_page.setText(superHero.getShare_page());
            Catg_RingtoneActivity.btn_select_ringtone.setVisibility(View.VISIBLE);
            // Request an interstitial ad once the click counter reaches tapsell_interval
            if (MainActivity.tapsell_enable_video == 1) {
                // With MainActivity.tapsell_interval 2: the first two taps raise clickNumber to 2,
                // and the third finds 2 not below 2, resets it to 0 and requests an ad, so one
                // request goes out every third tap.
                if (clickNumber < MainActivity.tapsell_interval) {
                    clickNumber++;
                } else {
                    clickNumber = 0;

                    requestInterstitialBannerAd("YOUR_TAPSELL_ZONE_ID");
                }
            }

        }
    }


    private void requestInterstitialBannerAd(String adID) {

        // Asynchronous; the anonymous listener is called later, and only onAdAvailable goes on to
        // show the ad, while the other callbacks just log.
        Tapsell.requestAd(
                context,
                adID,
                new TapsellAdRequestOptions(),
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad AdAvailable");
                        // Written to the adapter field because showAd reads the field rather than
                        // a parameter; showAd runs at once, so the ad shows as soon as it is
                        // delivered.
                        CardAdapterCATG_ringtone.this.ad = ad;
                        showAd();
                    }

                    @Override
                    public void onError(String message) {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad Error" + message);
                    }

                    @Override
                    public void onNoAdAvailable() {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad NoAdAvailable");
                    }

                    @Override
                    public void onNoNetwork() {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad NoNetwork");
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad Expiring");
                    }
                }
        );

    }

    private void showAd() {
        if (CardAdapterCATG_ringtone.this.ad == null) {
            Log.e(DilatingDotsProgressBar.TAG, "ad is not available");
            return;
        }

        // Stops the service whether or not it is running and unchecks play/pause, so the button
        // does not claim playback while the ad is on screen; the close callback starts nothing
        // again.
        Intent serviceIntent = new Intent(context, MyService2.class);
        context.stopService(serviceIntent);
        Catg_RingtoneActivity.btn_play_pause.setChecked(false);
        ad.show(context, new TapsellShowOptions(), new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad opened");
                    }

                    @Override
                    public void onClosed(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG, "on ad closed");

                    }
                }
        );
        // Clearing the field makes a repeated showAd without a new request log and return instead
        // of showing the same ad.
        ad = null;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks through every running service the ActivityManager lists, up to Integer.MAX_VALUE
        // entries, and compares fully qualified class names; false means no match was found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
