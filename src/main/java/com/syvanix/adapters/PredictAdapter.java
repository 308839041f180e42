/*
 * Lists apps from Data records. Each row shows a name, a package name and a logo loaded with
 * Glide, plus two controls that copy the item's link or package name to the clipboard and show a
 * toast. Creation goes from onCreateViewHolder through newHolder to inflateHolder. Binding goes
 * from onBindViewHolder through bindHolder to fillHolder, which reads apps by position and
 * installs fresh click listeners each time. The copy code uses the older android.text
 * ClipboardManager below Honeycomb and the ClipData API from Honeycomb on.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvanix.Models.Data;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.List;

public class PredictAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<Data> apps;
    FontManager fonts;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns a PredictViewHolder.
        bindHolder((PredictViewHolder) holder, position);
    }

    public void bindHolder(PredictViewHolder holder, int position) {
        fillHolder(holder, position);
    }

    public PredictViewHolder newHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    public PredictAdapter(Activity activity, List<Data> apps) {
        this.activity = activity;
        this.apps = apps;
        fonts = new FontManager(this.activity);
    }

    public PredictViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_more_predict, parent, false);
        PredictViewHolder viewHolder = new PredictViewHolder(view);
        return viewHolder;
    }

    public void fillHolder(PredictViewHolder holder, int position) {
        // app is final so the click listeners created below can capture it. Each bind replaces
        // those listeners, so a recycled row always copies values from the item it currently
        // shows.
        final Data app = apps.get(position);

        // Name and package count as empty when they are whitespace only, and every branch sets
        // text so that no stale value stays on a reused row.
        if (app.getName() != null && app.getName().trim().length() > 0) {
            holder.nameText.setText(app.getName());
        } else {
            holder.nameText.setText("");
        }

        if (app.getPackage_name() != null && app.getPackage_name().trim().length() > 0) {
            holder.packageText.setText(app.getPackage_name());
        } else {
            holder.packageText.setText("");
        }
        // The logo is fetched only for a non-null, non-empty URL; else a recycled row's logo is
        // cleared.
        if (app.getLogo() != null && !app.getLogo().equalsIgnoreCase("")) {
            // Both callbacks return false, which tells Glide the event was not handled, so Glide
            // still puts the image into the target or runs its own failure handling.
            Glide.with(activity).load(app.getLogo()).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

            }).into(holder.logoImage);
        } else {
            Glide.with(activity).clear(holder.logoImage);
        }

        holder.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 11 only the text-only ClipboardManager exists. From API 11 on, the
                // link is wrapped as a plain-text ClipData and set as the primary clip.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard1 = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard1.setText(app.getLink());
                } else {
                    android.content.ClipboardManager clipboard1 = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Name", app.getLink());
                    clipboard1.setPrimaryClip(clip);

                }

                // The toast is shown after the copy whichever branch ran.
                Toast.makeText(activity, "Copy and Paste on Browser", Toast.LENGTH_LONG).show();

            }
        });

        // Uses the same version split as the link button, but copies the package name instead of
        // the link.
        holder.copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard1 = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard1.setText(app.getPackage_name());
                } else {
                    android.content.ClipboardManager clipboard1 = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Name", app.getPackage_name());
                    clipboard1.setPrimaryClip(clip);

                }

                Toast.makeText(activity, "Copy find on Play Store", Toast.LENGTH_LONG).show();

            }
        });

        // Typefaces are set on every bind from the FontManager made in the constructor.
        holder.nameText.setTypeface(fonts.getBoldTypeface());
        holder.packageText.setTypeface(fonts.getRegularTypeface());
        holder.linkButton.setTypeface(fonts.getBoldTypeface());

    }

    @Override
    public int getItemCount() {
        // The count is read from the constructor's list without a null check, so a null list
        // throws.
        return apps.size();
    }

    public class PredictViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder by ID, so fillHolder does not repeat findViewById.
         */
        private TextView nameText, packageText;
        private Button linkButton;
        private ImageView logoImage, copyImage;

        public PredictViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            logoImage = view.findViewById(R.id.imgLo);
            packageText = view.findViewById(R.id.tvPackage);
            linkButton = view.findViewById(R.id.btnlink);
            copyImage = view.findViewById(R.id.imgCopy);

        }

    }
}
