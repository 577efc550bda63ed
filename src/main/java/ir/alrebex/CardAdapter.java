/*
 * Binds a list of SuperHero records into card rows and turns a tap on a row into a request to play
 * that record's file. Each tap writes the record's title and file name into static views of
 * MainActivity and restarts MyService2 with the file name as the "mp3_url" extra. It also shows
 * the play/pause and select buttons. Taps are counted on the adapter, so all rows share one
 * counter. When MainActivity enables video ads, that counter triggers a Tapsell ad request, and
 * its success path stops the service and shows the ad at once.
 */
package ir.alrebex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder>
{

    /**
     * Read by position on every bind and by getItemCount, so it must not be null.
     */
    List<SuperHero> superHeroes;
    private Context context;
/**
 * Holds an ad only between onAdAvailable and the end of showAd, which sets it back to null.
 */
private TapsellAd ad = null;
int b,btn_status;
/**
 * clickNumber counts taps since the last ad request. The inner ViewHolder updates this one adapter
 * field, so taps on every row of this adapter add to the same count.
 */
int press,clickNumber=0;
    public CardAdapter(List<SuperHero> superHeroes, Context context)
    {
        this.superHeroes = superHeroes;
        this.context = context;
    }

    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.superheroes_list, parent, false);
        // The adapter's list and context go to the holder so that onClick can look up the tapped
        // record and start the service on its own.
        return new ViewHolder(v, superHeroes,context);
    }

    @Override
    public void onBindViewHolder(CardAdapter.ViewHolder holder, int position)
    {
            // Replaces the layout parameters produced at inflate time on every bind, so each row
            // wraps its content in both directions whatever the row layout asks for.
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        // All eight text fields are copied from the record on each bind, which overwrites whatever
        // a recycled holder showed before.
        SuperHero mypos = superHeroes.get(position);

        holder.tv_title.setText(mypos.getTitle());
        holder.tv_catg.setText(mypos.getCatg());
        holder.tv_share_page.setText(mypos.getShare_page());
        holder.tv_id.setText(mypos.getRingtone_id());
        holder.tv_file_name.setText(mypos.getFile_name());
        holder.tv_size.setText(mypos.getSize());
        holder.tv_time.setText(mypos.getTime());
        holder.tv_tozihat.setText(mypos.getTozihat());

    }


    @Override
    public int getItemCount() {
        return superHeroes.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView tv_id;
        public TextView tv_catg;
        public TextView tv_share_page;
        public TextView tv_title;

        public TextView tv_size;
        public TextView tv_tozihat;
        public TextView tv_time;
        public TextView tv_file_name;

        private TextView mSelectedTrackTitle;

        Context context;
        List<SuperHero> superHeroes;

        public ImageView thumbnail;
        public Toolbar toolbar2;
        public CardView cardView;

        /**
         * The holder's superHeroes is the same list object the adapter held when the holder was
         * created. If the adapter's field is reassigned later, existing holders keep the old list.
         */
        public ViewHolder(View itemView, List<SuperHero> superHeroes, Context context)
        {
            super(itemView);
            this.context = context;
            this.superHeroes = superHeroes;
            // The holder is its own click listener, so a tap anywhere on the row reaches onClick
            // below.
            itemView.setOnClickListener(this);

            mSelectedTrackTitle = itemView.findViewById(R.id.selected_track_title);

            tv_id = itemView.findViewById(R.id.tv_id);
            tv_catg = itemView.findViewById(R.id.tv_catg);
            tv_share_page = itemView.findViewById(R.id.tv_share_page);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_tozihat = itemView.findViewById(R.id.tv_tozihat);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);

            cardView = itemView.findViewById(R.id.cardview_vije);

        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // No position while the row is being removed or the list is laid out again.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final SuperHero superHero = superHeroes.get(position);
            // Titles longer than 35 characters are cut: a 40-character title shows its first 35
            // characters plus "...", 38 in all, while a title of exactly 35 is shown whole. A null
            // title throws NullPointerException here.
            if (superHero.getTitle().length() > 35) {
                MainActivity.mSelectedTrackTitle.setText(superHero.getTitle().substring(0, 35) + "...");
            } else {
                MainActivity.mSelectedTrackTitle.setText(superHero.getTitle());

            }

            // stopService matches only the component, so this one intent serves both to stop a
            // running instance and, once more extras are added, to start the new one.
            Intent serviceIntent = new Intent(context, MyService2.class);
            serviceIntent.putExtra("mp3_url",superHero.getFile_name());
            // On a first tap nothing is running, so nothing is stopped and only the start below
            // happens.
            if (isMyServiceRunning(MyService2.class)){
                context.stopService(serviceIntent);
            }
            // stopService ignores extras, so adding this one after the stop call still sends it
            // with the start.
            serviceIntent.putExtra("activity_name","MainActivity");
            context.startService(serviceIntent);
            MainActivity.btn_play_pause.setVisibility(View.VISIBLE);
            // The button is checked to match the run just started; showAd later unchecks it when
            // it stops the service.
            MainActivity.btn_play_pause.setChecked(true);
            MainActivity.tv_mp3_url.setText(superHero.getFile_name());
            MainActivity.tv_share_page.setText(superHero.getShare_page());
            MainActivity.btn_select_ringtone.setVisibility(View.VISIBLE);
            // Request an interstitial ad once the click counter reaches tapsell_interval
            if (MainActivity.tapsell_enable_video == 1) {
                // Example with tapsell_interval 3: taps one to three raise clickNumber from 0 to
                // 3. The fourth tap finds 3 not below 3, resets it to 0 and requests an ad, so an
                // ad is asked for every fourth tap. An interval of 0 asks on every tap.
                if (clickNumber < MainActivity.tapsell_interval) {
                    clickNumber++;
                } else {
                    clickNumber=0;

                    requestInterstitialBannerAd("YOUR_TAPSELL_ZONE_ID");
                }
            }

        }
    }


    private void requestInterstitialBannerAd(String adID) {

        // The request is asynchronous and only onAdAvailable leads to anything being shown; the
        // other callbacks just log.
        Tapsell.requestAd(
                context,
                adID,
                new TapsellAdRequestOptions(),
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad AdAvailable");
                        // Stored on the adapter field because showAd takes no argument; since
                        // showAd is called straight away, the ad appears as soon as it arrives.
                        CardAdapter.this.ad = ad;
                        showAd();
                    }
                    @Override
                    public void onError(String message) {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad Error" + message);
                    }

                    @Override
                    public void onNoAdAvailable() {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad NoAdAvailable");
                    }

                    @Override
                    public void onNoNetwork() {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad NoNetwork");
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad Expiring");
                    }
                }
        );

    }

    private void showAd() {
        if (CardAdapter.this.ad == null) {
            Log.e(DilatingDotsProgressBar.TAG, "ad is not available");
            return;
        }

        // The service is stopped and play/pause unchecked before the ad opens, so the button and
        // the service agree while the ad is up; nothing restarts the service when the ad closes.
        Intent serviceIntent = new Intent(context, MyService2.class);
        context.stopService(serviceIntent);

        MainActivity.btn_play_pause.setChecked(false);
        ad.show(context, new TapsellShowOptions(), new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad opened");
                    }

                    @Override
                    public void onClosed(TapsellAd ad) {
                        Log.d(DilatingDotsProgressBar.TAG,"on ad closed");

                    }
                }
        );
        // With the field cleared, a later showAd without a new request logs an error and returns.
        ad = null;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running services as the ActivityManager will list.
        // Matching is on the fully qualified class name, and false is returned when none match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
