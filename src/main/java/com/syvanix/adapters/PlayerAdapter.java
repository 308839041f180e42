/*
 * Shows player Data as rows with a circular photo and a name whose colour depends on the row's
 * position, and keeps a single row selected across recycling. newHolder inflates row_player_list
 * and attaches a click listener that moves the selection. bindHolder restores the selected state
 * from selectedPosition, loads or clears the photo with Glide and colours the name. The click
 * listener and bindHolder share selectedView and selectedPosition. The selection survives
 * scrolling because bindHolder works out the selected view again from the stored position.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.Models.Data;
import com.syvanix.mybase.CircleImageView;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter {

    private List<Data> players;
    /**
     * This is the row view last marked selected. Its holder may have been rebound to another
     * position since, which is why bindHolder reassigns it.
     */
    private View selectedView;
    /**
     * NO_POSITION until the first click, so no row starts out selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    FontManager fonts;
    Activity activity;
    /**
     * Five ARGB text colours, picked by position in bindHolder.
     */
    int[] colors;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PlayerViewHolder) holder, position);
    }

    public PlayerAdapter(Activity activity, List<Data> players) {
        this.players = players;
        this.fonts = new FontManager(activity);
        this.activity = activity;
        colors = new int[]{
                0xFFf85280,
                0xFF448aff,
                0xFFff9801,
                0xFF855ba3,
                0xFF27ae61
        };
    }

    public PlayerViewHolder newHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_player_list, parent, false);
        PlayerViewHolder vh = new PlayerViewHolder(v);

        // Only one row stays selected: the previously selected one is cleared. The position is
        // kept too, so the mark follows the player when rows are recycled.
        vh.itemView.setClickable(true);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView= view;
                // getAdapterPosition is read when the click happens, not when the holder is
                // created, because the same holder is reused for other positions.
                selectedPosition = vh.getAdapterPosition();
            }
        });

        return vh;
    }

    public void bindHolder(PlayerViewHolder holder, int position) {

        // Setting the state on every bind, false included, clears a selected mark that a recycled
        // view carried over from another position.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }

        // equalsIgnoreCase("") matches only the empty string, so a whitespace-only name is still
        // shown.
        if (players.get(position).getName() != null && !players.get(position).getName().equalsIgnoreCase("")) {

            holder.nameText.setText(""+players.get(position).getName());

        } else {
            holder.nameText.setText("");
        }

        holder.nameText.setTypeface(fonts.getRegularTypeface());

        // The photo is fetched only for a non-null, non-empty URL; else a recycled row's photo is
        // cleared.
        if (players.get(position).getPhoto()!=null && !players.get(position).getPhoto().equalsIgnoreCase("")) {
            Glide.with(activity).load(players.get(position).getPhoto())
                    .into(holder.photoImage);
        } else {
            Glide.with(activity).clear(holder.photoImage);
        }

        try{
            // The colour index is position modulo 5. For example, position 7 gives 7 % 5 = 2, so
            // the third colour, and positions 0, 5 and 10 all get the first.
            if (position % 5 == 0) {
                holder.nameText.setTextColor(colors[0]);
            }else  if (position % 5 == 1) {
                holder.nameText.setTextColor(colors[1]);
            }else  if (position % 5 == 2) {
                holder.nameText.setTextColor(colors[2]);
            }else  if (position % 5 == 3) {
                holder.nameText.setTextColor(colors[3]);
            }else {
                holder.nameText.setTextColor(colors[4]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return players!=null?players.size():0;
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView photoImage;
        TextView nameText;

        public PlayerViewHolder(View view) {
            super(view);

            photoImage = view.findViewById(R.id.imgPlayer);
            nameText = view.findViewById(R.id.roundLetter);
        }
    }
}
