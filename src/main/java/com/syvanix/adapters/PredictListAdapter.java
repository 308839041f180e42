/*
 * Binds a list of match records to rows that show both teams' logos, names, match time, stadium
 * and winner mark, and makes the predicted team's logo blink. Tapping either team's block or title
 * stores that team in fields and calls showAdThenOpen. That method either shows a loaded
 * interstitial and leaves opening the player screen to its onAdClosed callback, or opens the
 * screen at once. The constructor, showAdThenOpen, requestAd and reloadAd each first check the
 * same gate: a non-empty ad unit id stored at inrKey and the value "0" at inrvKey. Each closed ad
 * causes a new interstitial to be built and requested for the next tap.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvanix.Models.Data;
import com.syvanix.fragments.PlayerFragment;
import com.syvanix.mybase.AppPrefs;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.R;

import java.util.ArrayList;

public class PredictListAdapter extends RecyclerView.Adapter<PredictListAdapter.PredictViewHolder> {
    private Activity activity;
    private ArrayList<Data> items;
    /**
     * Static, so one flag is shared by every instance of this adapter, though it is a separate
     * field from ScheduleListAdapter's. The first tap that finds no ad loaded and none loading
     * sets it to false, and the shown code never sets it back to true.
     */
    public static Boolean firstAdPending = true;
    FontManager typefaces;
    /**
     * Set to "Team1" or "Team2" by the tap listeners, alongside the chosen team's name and id.
     */
    String selectedSide = "";
    /**
     * These hold the last tapped team. They are fields, not locals, because openPlayerScreen may
     * run later from the ad listener's onAdClosed() callback and still needs the chosen team. A later tap
     * overwrites them.
     */
    String selectedTeamName = "";
    String selectedTeamId = "";
    /**
     * Stays null when the ad gate is closed at construction or when building it throws, which is
     * why showAdThenOpen checks for null. reloadAd replaces it with a new instance each time it
     * runs.
     */
    private InterstitialAd interstitialAd;

    /**
     * Read on every ad call, not only in the constructor, so a changed unit id or flag takes
     * effect at the next call.
     */
    AppPrefs prefs;

    public PredictListAdapter(Activity activity, ArrayList<Data> items) {
        this.activity = activity;
        this.items = items;
        typefaces = new FontManager(activity);
        prefs = new AppPrefs(activity);

        // Ads are prepared only when the stored unit id is non-empty and the flag equals "0",
        // ignoring case. A failure while building or requesting is printed and swallowed, so the
        // list still works without ads.
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // The interstitial must exist before requestAd runs, because requestAd calls
                    // isLoading() and isLoaded() on it.
                    interstitialAd = createInterstitial();
                    requestAd();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public PredictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_predict_list, parent, false);
        return new PredictViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PredictViewHolder holder, int position) {
        populate(holder, position);
    }

    /**
     * Sets every view in the row on each call, with an explicit else for each field. RecyclerView
     * reuses holders, so a view left untouched would keep the previous match's logo, text or mark.
     */
    public void populate(final PredictViewHolder holder, int position) {

        final Data data = items.get(position);

        // No Glide load starts once the activity is finishing, since a load for an activity that
        // is going away can fail. A missing or blank URL hides both the logo and its spinner; a
        // present one shows them again, since the row may have been hidden for another match.
        if (!activity.isFinishing() && data.getTeam1_logo() != null && data.getTeam1_logo().trim().length() > 0) {
            holder.team1Logo.setVisibility(View.VISIBLE);
            holder.team1Progress.setVisibility(View.VISIBLE);
            // The listener hides the spinner on both success and failure. Both callbacks return
            // false, so Glide still puts the image, or the ic_default error image, into team1Logo.
            // Unlike the team 2 request, this one has no ic_default thumbnail while loading.
            Glide.with(activity).load(data.getTeam1_logo()).
                    addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.team1Progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.team1Progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).
                    error(Glide.with(activity)
                            .load(activity.getResources().getDrawable(R.drawable.ic_default)))
                    .into(holder.team1Logo);
        } else {
            holder.team1Progress.setVisibility(View.GONE);
            holder.team1Logo.setVisibility(View.GONE);
        }
        try {
            // The whole blink step is wrapped in try, so an exception is printed and the rest of
            // the row still binds. For example, a null team name reaching equalsIgnoreCase throws
            // here. Names are compared without case, so a team1 of "Lions" and a prediction of
            // "lions" make team 1's logo blink.
            Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.myblink);
            // The predicted team's logo blinks. Any animation left over from a recycled row is
            // cleared on the other side, or on both when neither side matches.
            if (data.getTeam1().equalsIgnoreCase(data.getPridict_team())) {

                holder.team2Logo.setAnimation(null);
                holder.team1Logo.startAnimation(myAnim);
            }else if (data.getTeam2().equalsIgnoreCase(data.getPridict_team())) {

                holder.team1Logo.setAnimation(null);
                holder.team2Logo.startAnimation(myAnim);
            }else {
                holder.team1Logo.setAnimation(null);
                holder.team2Logo.setAnimation(null);
            }
        }catch (Exception e){e.printStackTrace();}

        // Four listeners, one on each team's block and title, are set again on every bind and
        // replace those from the row's previous match. Each captures this row's final data. The
        // stored name and id are read later by openPlayerScreen, possibly only after the ad
        // closes.
        holder.team1Layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedSide = "Team1";
                        selectedTeamName = data.getTeam1();
                        selectedTeamId = data.getTeam1_id();
                        showAdThenOpen();
                    }
                });
        holder.team1Title.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedSide = "Team1";
                        selectedTeamName = data.getTeam1();
                        selectedTeamId = data.getTeam1_id();
                        showAdThenOpen();
                    }
                });

        holder.team2Title.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedSide = "Team2";
                        selectedTeamName = data.getTeam2();
                        selectedTeamId = data.getTeam2_id();
                        showAdThenOpen();
                    }
                });

        holder.team2Layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedSide = "Team2";
                        selectedTeamName = data.getTeam2();
                        selectedTeamId = data.getTeam2_id();
                        showAdThenOpen();
                    }
                });

        // Same as team 1, except ic_default is also loaded as a thumbnail, so it shows while the
        // remote logo is still loading.
        if (!activity.isFinishing() && data.getTeam2_logo() != null && data.getTeam2_logo().trim().length() > 0) {
            holder.team2Logo.setVisibility(View.VISIBLE);
            holder.team2Progress.setVisibility(View.VISIBLE);
            Glide.with(activity).load(data.getTeam2_logo()).
                    thumbnail(Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.ic_default))).
                    addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.team2Progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.team2Progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).
                    error(Glide.with(activity)
                            .load(activity.getResources().getDrawable(R.drawable.ic_default)))
                    .into(holder.team2Logo);
        } else {
            holder.team2Progress.setVisibility(View.GONE);
            holder.team2Logo.setVisibility(View.GONE);
        }

        // A null or whitespace-only name gives empty text, so "  " shows as "". A name such as "
        // Lions " keeps its spaces, because trim is used only for the test. Each name also fills
        // the title view of its side.
        if (data.getTeam1() != null && data.getTeam1().trim().length() > 0) {
            holder.team1Name.setText(data.getTeam1());
        } else {
            holder.team1Name.setText("");
        }

        if (data.getTeam2() != null && data.getTeam2().trim().length() > 0) {
            holder.team2Name.setText(data.getTeam2());
        } else {
            holder.team2Name.setText("");
        }

        if (data.getTeam1() != null && data.getTeam1().trim().length() > 0) {
            holder.team1Title.setText(data.getTeam1());
        } else {
            holder.team1Title.setText("");
        }

        if (data.getTeam2() != null && data.getTeam2().trim().length() > 0) {
            holder.team2Title.setText(data.getTeam2());
        } else {
            holder.team2Title.setText("");
        }

        // Date and time are joined by one space, so "Sat" and "20:30" give "Sat 20:30". The text
        // is set only when both are present; else, like a missing stadium, it is cleared.
        if (data.getDate_match() != null && data.getTime_match() != null) {
            holder.matchTime.setText(data.getDate_match() + " " + data.getTime_match());
        } else {
            holder.matchTime.setText("");
        }

        // Only null is checked here, so an empty or blank stadium string is shown as it is.
        if (data.getStadium() != null) {
            holder.stadium.setText(data.getStadium());
        } else {
            holder.stadium.setText("");
        }

        // The winner is matched by team id, not name, and without case. INVISIBLE keeps each
        // mark's space, so the row layout does not shift. A win value that matches neither id,
        // such as an empty one, hides both marks.
        if (data.getTeam1_id().equalsIgnoreCase(data.getWin())) {
            holder.team2WinMark.setVisibility(View.INVISIBLE);
            holder.team1WinMark.setVisibility(View.VISIBLE);
        } else if (data.getTeam2_id().equalsIgnoreCase(data.getWin())) {
            holder.team2WinMark.setVisibility(View.VISIBLE);
            holder.team1WinMark.setVisibility(View.INVISIBLE);
        } else {
            holder.team2WinMark.setVisibility(View.INVISIBLE);
            holder.team1WinMark.setVisibility(View.INVISIBLE);
        }

        // Fonts are set on every bind: regular for stadium and names, bold for titles, medium for
        // time and both win marks.
        holder.stadium.setTypeface(typefaces.getRegularTypeface());
        holder.team1Title.setTypeface(typefaces.getBoldTypeface());
        holder.team2Title.setTypeface(typefaces.getBoldTypeface());
        holder.team1Name.setTypeface(typefaces.getRegularTypeface());
        holder.team2Name.setTypeface(typefaces.getRegularTypeface());
        holder.matchTime.setTypeface(typefaces.getMediumTypeface());
        holder.team2WinMark.setTypeface(typefaces.getMediumTypeface());
        holder.team1WinMark.setTypeface(typefaces.getMediumTypeface());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once, when the row is inflated, so populate can set them without
     * searching again. team1Title and team2Title are bound to the textmatchtitle and
     * textmatchtitle1 ids.
     */
    public class PredictViewHolder extends RecyclerView.ViewHolder {
        ImageView waitImage;
        private ImageView team1Logo, team2Logo;
        private ProgressBar team1Progress, team2Progress;
        private TextView team1Name, team2Name, team1Title, team2Title, stadium, matchTime;
        private TextView team2WinMark, team1WinMark;
        LinearLayout mainLayout, team1Layout, team2Layout;

        public PredictViewHolder(View view) {
            super(view);
            waitImage = (ImageView) view.findViewById(R.id.img_wait);
            team1Logo = (ImageView) view.findViewById(R.id.imgteam1logo);
            team2Logo = (ImageView) view.findViewById(R.id.imgteam2logo);
            team1Progress = (ProgressBar) view.findViewById(R.id.proteam1logo);
            team2Progress = (ProgressBar) view.findViewById(R.id.proteam2logo);
            team1Name = (TextView) view.findViewById(R.id.textteam1name);
            team2Name = (TextView) view.findViewById(R.id.textteam2name);
            team1Title = (TextView) view.findViewById(R.id.textmatchtitle);
            team2Title = (TextView) view.findViewById(R.id.textmatchtitle1);
            matchTime = (TextView) view.findViewById(R.id.texttimer);
            stadium = (TextView) view.findViewById(R.id.tvPlace);
            team2WinMark = (TextView) view.findViewById(R.id.tvWin2);
            team1WinMark = (TextView) view.findViewById(R.id.tvWin1);
            mainLayout = (LinearLayout) view.findViewById(R.id.loutmain);
            team1Layout = (LinearLayout) view.findViewById(R.id.linTem1);
            team2Layout = (LinearLayout) view.findViewById(R.id.linTem2);
        }
    }

    /**
     * Builds an interstitial for the unit id stored in prefs. When the listener's onAdClosed() fires, a
     * fresh interstitial is built and requested, and then the player screen opens for the last
     * tapped team.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(prefs.get(prefs.inrKey));
        interstitial.setAdListener(new AdListener() {
            // Nothing is done on a failed load, so the interstitial stays not loaded and later
            // taps open the player screen directly. showAdThenOpen rebuilds it only while
            // firstAdPending is true.
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reload ads
                reloadAd();
                // reloadAd runs first, so by the time the player screen starts, interstitialAd
                // already points to a new instance with a request sent. The screen gets the team
                // stored by the tap that showed the ad.
                openPlayerScreen();
            }
        });
        return interstitial;
    }

    /**
     * When interstitialAd.isLoaded() is true the ad is shown, and the player screen opens later from onAdClosed().
     * Otherwise the screen opens at once. On the first such miss for this class where isLoading() is also
     * false, the interstitial is rebuilt first. With ads disabled, the screen always opens
     * directly.
     */
    private void showAdThenOpen() {
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                // openPlayerScreen sits inside this try, so if show() or one of the checks throws,
                // the exception is printed and this tap opens nothing.
                try {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // Example: the first tap with no ad ready and none loading sets the flag
                        // to false, rebuilds and requests an ad, then opens the screen. A later
                        // tap that still finds no ad just opens the screen without rebuilding.
                        if (firstAdPending && (interstitialAd == null || !interstitialAd.isLoading())) {
                            // Load new ad
                            firstAdPending = false;
                            reloadAd();
                        }
                        openPlayerScreen();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else
                openPlayerScreen();
        } else
            openPlayerScreen();
    }

    /**
     * Sends a new AdRequest only when both isLoading() and isLoaded() return false.
     */
    private void requestAd() {
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // Skips the request while one is in flight or an ad is already waiting. A null
                    // interstitialAd makes this call throw, which the catch prints.
                    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * When the gate passes, drops the current interstitial and builds a new one with its own
     * listener. requestAd then always sends a request, since a fresh instance is neither loading
     * nor loaded.
     */
    private void reloadAd() {
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // Load new ad
                    interstitialAd = createInterstitial();
                    requestAd();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts PlayerFragment through an Intent carrying the stored team id and name under the
     * extras "TeamId" and "TeamName"; before any tap, both are "".
     */
    public void openPlayerScreen() {
        Intent playerintent = new Intent(activity, PlayerFragment.class);
        playerintent.putExtra("TeamId", selectedTeamId);
        playerintent.putExtra("TeamName", selectedTeamName);
        activity.startActivity(playerintent);
    }
}
