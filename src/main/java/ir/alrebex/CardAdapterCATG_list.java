/*
 * Shows category records as card rows with name, count and id, and opens Catg_RingtoneActivity for
 * the tapped category. The tap looks up the record by its current adapter position in the list the
 * holder was given. It passes the record's category id and name to the new screen as the "cid" and
 * "name" extras.
 */
package ir.alrebex;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardAdapterCATG_list extends RecyclerView.Adapter<CardAdapterCATG_list.ViewHolder>
{

    List<SuperHero> superHeroes;
    private Context context;

    public CardAdapterCATG_list(List<SuperHero> superHeroes, Context context)
    {
        this.superHeroes = superHeroes;
        this.context = context;
    }

    @Override
    public CardAdapterCATG_list.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Uses the category row layout, whose views TV_name, TV_count and TV_cid the holder looks
        // up by id.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.superheroes_list_catg, parent, false);
        return new ViewHolder(v, superHeroes,context);
    }

    @Override
    public void onBindViewHolder(CardAdapterCATG_list.ViewHolder holder, int position)
    {

        // Each bind replaces the inflated layout parameters so the row wraps its content in both
        // directions.
        holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SuperHero mypos = superHeroes.get(position);


        holder.TV_name.setText(mypos.getCatg_name());
        holder.TV_count.setText(mypos.getCatg_count());
        holder.TV_cid.setText(mypos.getCatg_cid());

    }


    @Override
    public int getItemCount() {
        return superHeroes.size();
    }


    /**
     * Static, so it reaches the list and context only through the references passed to its
     * constructor, not through the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView TV_name;
        public TextView TV_count;
        public TextView TV_cid;

        Context context;
        List<SuperHero> superHeroes;

        public CardView cardView;

        public ViewHolder(View itemView, List<SuperHero> superHeroes, Context context)
        {
            super(itemView);
            this.context = context;
            this.superHeroes = superHeroes;
            itemView.setOnClickListener(this);

            TV_name = itemView.findViewById(R.id.TV_name);
            TV_count = itemView.findViewById(R.id.TV_count);
            TV_cid = itemView.findViewById(R.id.TV_cid);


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
            Intent myIntent = new Intent(this.context,Catg_RingtoneActivity.class);
            // The opened activity has to read these values under the same "cid" and "name" keys;
            // both come from the tapped record, not from the text views.
            myIntent.putExtra("cid",superHero.getCatg_cid());
            myIntent.putExtra("name",superHero.getCatg_name());
            this.context.startActivity(myIntent);

        }
    }

}
