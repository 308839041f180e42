/*
 * Binds a list of semifinal records to text-only rows: two team names, a date and a stadium, with
 * fonts from FontManager. The rows have no click handling.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.Models.Semifinal;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.List;

public class SemifinalListAdapter extends RecyclerView.Adapter<SemifinalListAdapter.SemifinalViewHolder> {
    private Activity activity;
    private List<Semifinal> semifinals;
    FontManager typefaces;

    @Override
    public SemifinalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.row_semifinal, parent, false);
        return new SemifinalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SemifinalViewHolder holder, int position) {
        populate(holder, position);
    }

    /**
     * Stores the list as given, without copying, and creates the FontManager used on each bind.
     */
    public SemifinalListAdapter(Activity activity, List<Semifinal> items) {
        this.activity = activity;
        this.semifinals = items;
        typefaces = new FontManager(activity);
    }

    /**
     * Each field is set or cleared on every bind, so a recycled row never keeps the previous
     * semifinal's text.
     */
    public void populate(final SemifinalViewHolder holder, int position) {

        // position comes from RecyclerView and must lie within the list, or List.get throws.
        final Semifinal semifinal = semifinals.get(position);

        // Null or whitespace-only names become "". The trim is used only for the test, so a name
        // with spaces around it is shown with them.
        if (semifinal.getTeam_name1() != null && semifinal.getTeam_name1().trim().length() > 0) {
            holder.team1Name.setText(semifinal.getTeam_name1());
        } else {
            holder.team1Name.setText("");
        }

        if (semifinal.getTeam_name2() != null && semifinal.getTeam_name2().trim().length() > 0) {
            holder.team2Name.setText(semifinal.getTeam_name2());
        } else {
            holder.team2Name.setText("");
        }

        // Date and stadium are set when non-null, else cleared.
        if (semifinal.getDate() != null) {
            holder.date.setText(semifinal.getDate());
        } else {
            holder.date.setText("");
        }

        if (semifinal.getStadium() != null) {
            holder.stadium.setText(semifinal.getStadium());
        } else {
            holder.stadium.setText("");
        }

        // Bold for both team names, medium for the date, regular for the stadium.
        holder.stadium.setTypeface(typefaces.getRegularTypeface());
        holder.team1Name.setTypeface(typefaces.getBoldTypeface());
        holder.team2Name.setTypeface(typefaces.getBoldTypeface());
        holder.date.setTypeface(typefaces.getMediumTypeface());
    }

    @Override
    public int getItemCount() {
        return semifinals.size();
    }

    /**
     * Looks the views up once per inflated row; the team name views are the ones with ids
     * textmatchtitle and textmatchtitle1.
     */
    public class SemifinalViewHolder extends RecyclerView.ViewHolder {
        private TextView team1Name, team2Name, date, stadium;
        LinearLayout mainLayout;

        public SemifinalViewHolder(View view) {
            super(view);
            team1Name = (TextView) view.findViewById(R.id.textmatchtitle);
            team2Name = (TextView) view.findViewById(R.id.textmatchtitle1);
            date = (TextView) view.findViewById(R.id.texttimer);
            stadium = (TextView) view.findViewById(R.id.tvPlace);
            mainLayout = (LinearLayout) view.findViewById(R.id.loutmain);
        }
    }
}
