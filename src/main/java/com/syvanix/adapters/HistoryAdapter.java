/*
 * Binds a list of Data records to RecyclerView rows built from row_history, each showing a date,
 * contact, amount and status. RecyclerView calls onCreateViewHolder, which goes through newHolder
 * to inflateHolder. onBindViewHolder casts the holder and goes through bindHolder to fillHolder.
 * The caller's list reference and the FontManager made in the constructor are shared by every
 * bind, and rows are read from that list by position.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.Models.Data;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<Data> historyItems;
    FontManager fonts;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a HistoryViewHolder.
        bindHolder((HistoryViewHolder) holder, position);
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        fillHolder(holder, position);
    }

    public HistoryViewHolder newHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    public HistoryAdapter(Activity activity, List<Data> historyItems) {
        this.activity = activity;
        this.historyItems = historyItems;
        fonts = new FontManager(this.activity);
    }

    public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_history, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    public void fillHolder(HistoryViewHolder holder, int position) {
        final Data historyItem = historyItems.get(position);

        // Date and contact count as empty when they are whitespace only, so "  " is shown as
        // blank. Every branch sets some text, so a recycled row never keeps the previous item's
        // value.
        if (historyItem.getDate() != null && historyItem.getDate().trim().length() > 0) {
            holder.dateText.setText(historyItem.getDate());
        } else {
            holder.dateText.setText("");
        }

        if (historyItem.getContact() != null && historyItem.getContact().trim().length() > 0) {
            holder.contactText.setText(historyItem.getContact());
        } else {
            holder.contactText.setText("");
        }

        // Amount and status are only checked for null, so a whitespace string is shown as it is.
        if (historyItem.getAmount() != null) {
            holder.amountText.setText(historyItem.getAmount());
        } else {
            holder.amountText.setText("");
        }

        if (historyItem.getStatus() != null ) {
            holder.statusText.setText(historyItem.getStatus());
        } else {
            holder.statusText.setText("");
        }

        // Typefaces are set again on every bind, and each field gets a fixed weight from the
        // shared FontManager.
        holder.dateText.setTypeface(fonts.getRegularTypeface());
        holder.amountText.setTypeface(fonts.getBoldTypeface());
        holder.statusText.setTypeface(fonts.getBoldTypeface());
        holder.contactText.setTypeface(fonts.getMediumTypeface());

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, so a null list throws here.
        return historyItems.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder by ID, so binding does not repeat findViewById.
         */
        private TextView statusText,amountText, contactText, dateText;


        public HistoryViewHolder(View view) {
            super(view);
            statusText = view.findViewById(R.id.tvStatus);
            amountText = view.findViewById(R.id.tvAmount);
            contactText = view.findViewById(R.id.tvContact);
            dateText = view.findViewById(R.id.tvDate);

        }

    }
}
