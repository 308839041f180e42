/*
 * Binds a list of player Data objects to row_player rows in a RecyclerView, showing each player's
 * name and image. Row text colors cycle through five fixed colors by position. A click marks one
 * row view as selected and clears the previous one through the shared selectedView field.
 * onCreateViewHolder and onBindViewHolder only delegate to the public create and bind methods.
 */
package com.syvanix.mybase;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.Models.Data;
import com.syvanix.world.R;

import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter {
    /**
     * The row view last clicked; it is the only view this adapter keeps selected.
     */
    private View selectedView;
    private List<Data> players;
    FontManager fonts;
    Activity activity;

    /**
     * ARGB colors, indexed by position modulo 5.
     */
    int[] textColors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlayerViewHolder((PlayerViewHolder) holder, position);
    }

    public PlayerAdapter(Activity pActivity, List<Data> pPlayers) {
        this.players = pPlayers;
        fonts = new FontManager(pActivity);

        this.activity = pActivity;

        textColors = new int[]{
                0xFFf85280,
                0xFF448aff,
                0xFFff9801,
                0xFF855ba3,
                0xFF27ae61
        };
    }

    public PlayerAdapter.PlayerViewHolder createPlayerViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View resultView = layoutInflater.inflate(R.layout.row_player, parent, false);

        PlayerAdapter.PlayerViewHolder mViewHolder = new PlayerAdapter.PlayerViewHolder(resultView);
        mViewHolder.itemView.setClickable(true);

        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the old view first keeps a single selected row; the selection belongs
                // to the view object, not to a data position.
                if (selectedView != null)
                    selectedView.setSelected(false);

                view.setSelected(true);
                selectedView = view;

            }
        });

        return mViewHolder;
    }

    /**
     * Expects position to lie within players; a null list gives a zero item count, so bind is
     * never reached.
     */
    public void bindPlayerViewHolder(PlayerAdapter.PlayerViewHolder holder, int position) {

        // The text view shows the whole player name, or nothing when the name is null or empty.
        if (players.get(position).getPlayer_name() != null && !players.get(position).getPlayer_name().equalsIgnoreCase(""))
            holder.letterView.setText(players.get(position).getPlayer_name() + "");
        else
            holder.letterView.setText("");

        holder.letterView.setTypeface(fonts.getRegularTypeface());

        if (players.get(position).getPlayer_image() != null && !players.get(position).getPlayer_image().equalsIgnoreCase("")) {
            // With no image URL, clearing the Glide request keeps a recycled row from showing the
            // previous player's image.
            Glide.with(activity).load(players.get(position).getPlayer_image()).into(holder.playerImage);
        } else {
            Glide.with(activity).clear(holder.playerImage);
        }

        try {
            // Position 7 gives 7 % 5 = 2, so the third color; positions 0, 5 and 10 all get the
            // first.
            if (position % 5 == 0) {
                holder.letterView.setTextColor(textColors[0]);
            } else if (position % 5 == 1) {
                holder.letterView.setTextColor(textColors[1]);
            } else if (position % 5 == 2) {
                holder.letterView.setTextColor(textColors[2]);
            } else if (position % 5 == 3) {
                holder.letterView.setTextColor(textColors[3]);
            } else {
                holder.letterView.setTextColor(textColors[4]);
            }

        } catch (Exception mE) {

            mE.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return players != null ? players.size() : 0;
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView playerImage;

        TextView letterView;

        public PlayerViewHolder(View itemView) {

            super(itemView);

            playerImage = (CircleImageView) itemView.findViewById(R.id.imgPlayer);

            letterView = (TextView) itemView.findViewById(R.id.roundLetter);
        }
    }
}
