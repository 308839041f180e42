/*
 * Shows FinalMatch records as row_semifinal rows with both team names, a date and a stadium.
 * Creation goes from onCreateViewHolder through newHolder to inflateHolder. Binding goes from
 * onBindViewHolder through bindHolder to fillHolder, which reads finalMatches by position and sets
 * each text and typeface. Every bind shares the list reference and the FontManager taken in the
 * constructor.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.Models.FinalMatch;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.List;

public class SemiFinalAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<FinalMatch> finalMatches;
    FontManager fonts;


    /**
     * Only one row layout is used, so the view type is passed through unused.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newHolder only produces a SemiFinalViewHolder.
        bindHolder((SemiFinalViewHolder) holder, position);
    }

    public void bindHolder(SemiFinalViewHolder holder, int position) {
        fillHolder(holder, position);
    }

    public SemiFinalViewHolder newHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    public SemiFinalAdapter(Activity activity, List<FinalMatch> finalMatches) {
        this.activity = activity;
        this.finalMatches = finalMatches;
        fonts = new FontManager(this.activity);
    }

    public SemiFinalViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the row take the parent's layout params while
        // leaving RecyclerView to attach it.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_semifinal, parent, false);
        SemiFinalViewHolder viewHolder = new SemiFinalViewHolder(view);
        return viewHolder;
    }

    public void fillHolder(SemiFinalViewHolder holder, int position) {
        final FinalMatch finalMatch = finalMatches.get(position);

        // Team names count as empty when they are whitespace only, so "  " is shown as blank.
        // Every branch sets text so a recycled row drops the previous match's names.
        if (finalMatch.getTeam_name1() != null && finalMatch.getTeam_name1().trim().length() > 0) {
            holder.team1Text.setText(finalMatch.getTeam_name1());
        } else {
            holder.team1Text.setText("");
        }

        if (finalMatch.getTeam_name2() != null && finalMatch.getTeam_name2().trim().length() > 0) {
            holder.team2Text.setText(finalMatch.getTeam_name2());
        } else {
            holder.team2Text.setText("");
        }

        // Date and stadium are only checked for null, so a whitespace string is shown as it is.
        if (finalMatch.getDate() != null) {
            holder.dateText.setText(finalMatch.getDate());
        } else {
            holder.dateText.setText("");
        }

        if (finalMatch.getStadium() != null) {
            holder.stadiumText.setText(finalMatch.getStadium());
        } else {
            holder.stadiumText.setText("");
        }

        // Each text view gets its typeface again on every bind, with both team names in bold.
        holder.stadiumText.setTypeface(fonts.getRegularTypeface());
        holder.team1Text.setTypeface(fonts.getBoldTypeface());
        holder.team2Text.setTypeface(fonts.getBoldTypeface());
        holder.dateText.setTypeface(fonts.getMediumTypeface());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, so a null list throws here.
        return finalMatches.size();
    }

    public class SemiFinalViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder by ID, so binding avoids repeated findViewById calls.
         */
        private TextView team1Text,team2Text, dateText, stadiumText;
        LinearLayout mainLayout;


        public SemiFinalViewHolder(View view) {
            super(view);
            team1Text = view.findViewById(R.id.textmatchtitle);
            team2Text = view.findViewById(R.id.textmatchtitle1);
            dateText = view.findViewById(R.id.texttimer);
            stadiumText = view.findViewById(R.id.tvPlace);
            mainLayout = view.findViewById(R.id.loutmain);
        }

    }
}
