/*
 * Binds a list of match schedule entries to recycler rows that show two teams, their logos, the
 * venue, a winner mark and a prediction area, and wires the row taps. Tapping a team stores that
 * team's slot, name and id in adapter fields. It then either shows an interstitial ad and opens
 * the team screen when the ad closes, or opens the screen at once, so the fields must be set
 * before showAdThenOpen runs. Tapping a Predict button sends the schedule id and team id through
 * ApiCaller, along with a value built from the session id. Rows whose match is not yet predicted
 * run a per-row CountDownTimer to kick-off, kept in the holder so a later bind can cancel it.
 */
package com.syvanix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvanix.Models.ReqModel;
import com.syvanix.fragments.PlayerFragment;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;
import com.syvanix.mybase.FontManager;
import com.syvanix.world.PredictGmActivity;
import com.syvanix.world.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * One adapter instance serves every row, so the selected team fields and the interstitial are
 * shared by all rows: whichever team was tapped last, in any row, is the one opened.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * Read by position on each bind; the adapter keeps the list object it was given rather than a
     * copy of its contents.
     */
    private ArrayList<Data> schedules;
    private Activity activity;
    AppPrefs prefs;
    FontManager fonts;
    /**
     * These three values are overwritten on each bind of an unpredicted row. They hold only the
     * last bound row's numbers and matter only inside fillHolder.
     */
    long matchTimeMillis = 0;
    /**
     * Replaced by refreshSessionId, which every new ScheduleViewHolder calls, and read by
     * submitPrediction; it is null until the first holder is built.
     */
    private String sessionId;
    long currentTimeMillis = 0;
    long remainingMillis;
    /**
     * Created only when the inrKey preference is non-empty and inrvKey is "0". While those
     * preferences fail that check, showAdThenOpen goes straight to openPlayerScreen.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the team tap listeners just before showAdThenOpen, and read by openPlayerScreen,
     * possibly later when the ad closes.
     */
    String selectedTeamSlot = "";
    String selectedTeamName = "";
    String selectedTeamId = "";
    /**
     * Static, so it is shared by every adapter. showAdThenOpen clears it the first time it
     * rebuilds an ad that is not ready, and nothing in this class sets it back to true.
     */
    public static Boolean adPending = true;

    /**
     * The preference helper is built first because the ad setup below reads it. Any exception from
     * creating or loading the ad is printed, and the adapter then works without an ad.
     */
    public ScheduleAdapter(Activity activity, ArrayList<Data> schedules) {
        this.activity = activity;
        this.schedules = schedules;
        fonts = new FontManager(activity);
        prefs = new AppPrefs(activity);
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    interstitialAd = createInterstitial();
                    loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Gives submitPrediction a fresh random UUID string; each holder construction calls this, so
     * the id changes whenever the list inflates a new row.
     */
    public void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int pos) {
        fillHolder(holder, pos);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    public ScheduleViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.row_gm_schedule,
                        parent, false));
    }

    /**
     * Every view in the row is set on each call, in both its shown and hidden cases, because a
     * recycled holder still carries the previous match's text, visibility, listeners and timer.
     */
    public void fillHolder(final ScheduleViewHolder holder, int pos) {
        final Data data = schedules.get(pos);
        // The countdown of the match this row showed before it was recycled stops here.
        if (holder.countDown != null) {
            holder.countDown.cancel();
            holder.countDown = null;
        }
        // A null or blank logo URL hides both the image and its spinner. The finishing check keeps
        // Glide loads from starting for an activity that is closing.
        if (!activity.isFinishing() && data.getTeam1_logo() != null && data.getTeam1_logo().trim().length() > 0) {
            holder.team1Logo.setVisibility(View.VISIBLE);
            holder.team1Progress.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(data.getTeam1_logo()).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.team1Progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.team1Progress.setVisibility(View.GONE);
                    return false;
                }
            }).error(Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.ic_default)))
                    .into(holder.team1Logo);
        } else {
            holder.team1Progress.setVisibility(View.GONE);
            holder.team1Logo.setVisibility(View.GONE);
        }
        //2nd team predict
        holder.predictTeam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set again on every bind, so each one captures this row's final
                // data object; the click reads that object, not the position.
                submitPrediction(data.getSchedule_id(), data.getTeam2_id());
            }
        });

        //1st team predict
        holder.predictTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPrediction(data.getSchedule_id(), data.getTeam1_id());
            }
        });

        //1st team full layout click
        holder.team1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot, name and id are stored in adapter fields rather than passed along, because
                // the ad close callback opens the screen later and reads them then. The team name
                // button does the same for Team1, and the two listeners below do the same for
                // Team2.
                selectedTeamSlot = "Team1";
                selectedTeamName = data.getTeam1();
                selectedTeamId = data.getTeam1_id();
                showAdThenOpen();
            }
        });

        //1st team button click
        holder.team1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTeamSlot = "Team1";
                selectedTeamName = data.getTeam1();
                selectedTeamId = data.getTeam1_id();
                showAdThenOpen();
            }
        });

        //2nd team button click
        holder.team2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTeamSlot = "Team2";
                selectedTeamName = data.getTeam2();
                selectedTeamId = data.getTeam2_id();
                showAdThenOpen();
            }
        });

        //2nd team full layout click
        holder.team2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTeamSlot = "Team2";
                selectedTeamName = data.getTeam2();
                selectedTeamId = data.getTeam2_id();
                showAdThenOpen();
            }
        });

        // Unlike the first logo, this load also shows the default drawable as a thumbnail while
        // the URL loads, and it uses the same drawable on error.
        if (!activity.isFinishing() && data.getTeam2_logo() != null && data.getTeam2_logo().trim().length() > 0) {
            holder.team2Logo.setVisibility(View.VISIBLE);
            holder.team2Progress.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(data.getTeam2_logo())
                    .thumbnail(Glide.with(activity).load(
                            activity.getResources().getDrawable(R.drawable.ic_default))).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.team2Progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.team2Progress.setVisibility(View.GONE);
                    return false;
                }
            }).error(Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.ic_default)))
                    .into(holder.team2Logo);
        } else {
            holder.team2Progress.setVisibility(View.GONE);
            holder.team2Logo.setVisibility(View.GONE);
        }
        // A null or whitespace-only name becomes empty text, so no old name survives recycling;
        // the same names also label the team buttons below.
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
            holder.team1Button.setText(data.getTeam1());
        } else {
            holder.team1Button.setText("");
        }
        if (data.getTeam2() != null && data.getTeam2().trim().length() > 0) {
            holder.team2Button.setText(data.getTeam2());
        } else {
            holder.team2Button.setText("");
        }
        // Only the text "0", in any case, counts as not predicted. Any other value shows
        // "Predicted" and hides both Predict buttons.
        if (data.getIs_predicted().equalsIgnoreCase("0")) {
            holder.predictTeam1.setVisibility(View.VISIBLE);
            holder.predictTeam2.setVisibility(View.VISIBLE);
            String date = null;
            try {
                if (data.getDate_match() != null && data.getTime_match() != null) {
                    // The date and time are joined and read as 12-hour text, then rewritten as
                    // 24-hour text. For example, "15-06-2018 06:00 PM" becomes "15.06.2018
                    // 18:00:00". The AM/PM text is English whatever the device's language.
                    final DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH);
                    final DateFormat df1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    final String dateString = data.getDate_match()
                            + " " + data.getTime_match();

                    try {
                        date = df1.format(df.parse(dateString));
                        System.out.println(date);
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }

                    currentTimeMillis = System.currentTimeMillis();

                    // The rewritten text is read back with a strict parser in the device's default
                    // time zone, so kick-off is taken as local time and becomes epoch
                    // milliseconds.
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    sdf.setLenient(false);

                    try {
                        final Date mDate = sdf.parse(date);
                        matchTimeMillis = mDate.getTime();
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    // For example, a match at 18:00 viewed at 17:30 gives 1,800,000 ms, which is
                    // positive, so the countdown branch runs.
                    remainingMillis = matchTimeMillis - currentTimeMillis;
                    // Predictions stay open only while kick-off is still in the future. At or
                    // after kick-off, both buttons read "Time Up", stop taking clicks, and the
                    // timer shows the match date text; a countdown that ends binds its row
                    // again to show that.
                    if (remainingMillis > 0) {
                        holder.predictTeam1.setText("Predict");
                        holder.predictTeam2.setText("Predict");
                        holder.predictTeam1.setClickable(true);
                        holder.predictTeam2.setClickable(true);
                        // Shows the hours, minutes and seconds left until the match starts
                        holder.countDown = new CountDownTimer(remainingMillis, 1000) {
                            public void onTick(long millis) {
                                // Whole days are dropped by the modulo 86400, and the fields are
                                // not zero-padded. For example, 90061 s leaves 3661 s: 3661/3600 =
                                // 1 hour, (3661%3600)/60 = 1 minute, 61%60 = 1 second, shown as
                                // "1:1:1".
                                Long timeLeft = millis / 1000;
                                String hr = String.format("%d", (timeLeft % 86400) / 3600);
                                String min = String.format("%d", ((timeLeft % 86400) % 3600) / 60);
                                String sec = String.format("%d", ((timeLeft % 86400) % 3600) % 60);
                                holder.timerText.setText(hr + ":" + min + ":" + sec);
                            }

                            public void onFinish() {
                                // The reference is cleared first, so the rebind's cancel step
                                // finds no timer. The row is rebound only if the holder still
                                // belongs to a list position.
                                holder.countDown = null;
                                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    notifyItemChanged(holder.getAdapterPosition());
                                }
                            }
                        }.start();
                    } else {
                        holder.predictTeam1.setText("Time Up");
                        holder.predictTeam2.setText("Time Up");
                        holder.predictTeam1.setClickable(false);
                        holder.predictTeam2.setClickable(false);
                        holder.timerText.setText("" + date);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.timerText.setText("Predicted");
            holder.predictTeam1.setVisibility(View.GONE);
            holder.predictTeam2.setVisibility(View.GONE);
        }

        if (data.getStadium() != null) {
            holder.placeText.setText(data.getStadium());
        } else {
            holder.placeText.setText("");
        }

        // Each team id is compared with the winner id, ignoring case; a winner id that matches
        // neither team, including null, leaves both marks hidden. INVISIBLE rather than GONE keeps
        // the row layout from shifting.
        if (data.getTeam1_id().equalsIgnoreCase(data.getWin())) {
            holder.winTeam2Mark.setVisibility(View.INVISIBLE);
            holder.winTeam1Mark.setVisibility(View.VISIBLE);
        } else if (data.getTeam2_id().equalsIgnoreCase(data.getWin())) {
            holder.winTeam2Mark.setVisibility(View.VISIBLE);
            holder.winTeam1Mark.setVisibility(View.INVISIBLE);
        } else {
            holder.winTeam2Mark.setVisibility(View.INVISIBLE);
            holder.winTeam1Mark.setVisibility(View.INVISIBLE);
        }


        // Fonts are applied again on every bind from the adapter's single FontManager.
        holder.placeText.setTypeface(fonts.getRegularTypeface());
        holder.team1Button.setTypeface(fonts.getBoldTypeface());
        holder.team2Button.setTypeface(fonts.getBoldTypeface());
        holder.team1Name.setTypeface(fonts.getRegularTypeface());
        holder.team2Name.setTypeface(fonts.getRegularTypeface());
        holder.timerText.setTypeface(fonts.getRegularTypeface());
        holder.winTeam2Mark.setTypeface(fonts.getMediumTypeface());
        holder.winTeam1Mark.setTypeface(fonts.getMediumTypeface());

    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * Holds the row's views plus that row's running countdown, so the timer of a recycled holder
     * can be found and cancelled.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private ImageView team1Logo, team2Logo;
        ImageView waitImage;
        private ProgressBar team1Progress, team2Progress;
        private TextView team1Name, team2Name;
        private TextView timerText, placeText, winTeam2Mark, winTeam1Mark;
        private TextView team1Button, team2Button;
        private TextView predictTeam1, predictTeam2;
        LinearLayout team1Layout, team2Layout, mainLayout;
        CountDownTimer countDown;
        public ScheduleViewHolder(View view) {
            super(view);
            // Every new holder renews the adapter's session id, so submitPrediction uses the id
            // from the most recently created holder.
            refreshSessionId();
            waitImage = (ImageView) view.findViewById(R.id.img_wait);
            team1Logo = (ImageView) view.findViewById(R.id.imgteam1logo);
            team2Logo = (ImageView) view.findViewById(R.id.imgteam2logo);
            team1Progress = (ProgressBar) view.findViewById(R.id.proteam1logo);
            team2Progress = (ProgressBar) view.findViewById(R.id.proteam2logo);
            team1Name = (TextView) view.findViewById(R.id.textteam1name);
            team2Name = (TextView) view.findViewById(R.id.textteam2name);
            team1Button = (TextView) view.findViewById(R.id.textmatchtitle);
            team2Button = (TextView) view.findViewById(R.id.textmatchtitle1);
            timerText = (TextView) view.findViewById(R.id.texttimer);
            placeText = (TextView) view.findViewById(R.id.tvPlace);
            winTeam2Mark = (TextView) view.findViewById(R.id.tvWin2);
            winTeam1Mark = (TextView) view.findViewById(R.id.tvWin1);
            mainLayout = (LinearLayout) view.findViewById(R.id.loutmain);
            team1Layout = (LinearLayout) view.findViewById(R.id.linTem1);
            team2Layout = (LinearLayout) view.findViewById(R.id.linTem2);
            predictTeam1 = (TextView) view.findViewById(R.id.tvPred1);
            predictTeam2 = (TextView) view.findViewById(R.id.tvPred2);
        }
    }

    public void submitPrediction(String id, String team_id) {
        // The schedule id joined with the cup string resource is passed through
        // PredictGmActivity.encryptPredictParam. The result is wrapped between the
        // prefs.randomFrom values for parts 1 and 2 of the current session id. The activity must
        // be a PredictGmActivity, or these casts throw ClassCastException.
        String encrypted_data = prefs.randomFrom(sessionId, 1) + ((PredictGmActivity) activity).encryptPredictParam(id + activity.getResources().getString(R.string.cup)) + prefs.randomFrom(sessionId, 2);
        ReqModel model = new ReqModel();
        model.setTeam_Id(team_id);
        model.setSame(encrypted_data);
        model.setPlayer_Id(id);
        model.setTxtname(prefs.get(prefs.userIdKey));
        // The URL is the stored base name plus the prediction endpoint and a trailing slash; the
        // schedule id goes in as player id and the stored user id as txtname.
        new ApiCaller(activity, model, prefs.get(AppConstants.appBaseName) + prefs.predictionSetEndpoint + "/", AppConstants.predictSetScreen, ((PredictGmActivity) activity).getDeviceInfo(), prefs.get(AppConstants.selfName));
    }

    private InterstitialAd createInterstitial() {
        // The ad unit id comes from the inrKey preference; the load and failure callbacks below
        // take no action.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(prefs.get(prefs.inrKey));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // A replacement ad is built and loaded before the team screen opens for the last
                // tapped team, so the next tap can find a ready ad.
                recreateAd();
                openPlayerScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        return interstitialAd;
    }

    // Shows the interstitial when it is ready, otherwise opens the team screen directly
    private void showAdThenOpen() {
        // When the ad is ready, the screen opens only from onAdClosed, so show() is not followed
        // by openPlayerScreen here. When it is not ready, the screen opens at once, and the first
        // such tap with no load running also rebuilds the ad for later taps. If an ad call throws,
        // the exception is printed and no screen opens.
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (adPending && (interstitialAd == null || !interstitialAd.isLoading())) {
                            adPending = false;
                            recreateAd();
                        }
                        openPlayerScreen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                openPlayerScreen();
            }
        } else {
            openPlayerScreen();
        }
    }

    private void loadAd() {
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // A load is requested only when none is running and none has finished, so
                    // repeated calls do not replace an ad that is already loaded.
                    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The old ad object is dropped and a new one is created and loaded, as long as the preferences
     * still pass the same two checks as in the constructor.
     */
    private void recreateAd() {
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    interstitialAd = createInterstitial();
                    loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void openPlayerScreen() {
        // Starts the PlayerFragment class as an activity with the extras "TeamId" and "TeamName".
        // Their values are whatever the last team tap stored, or empty strings if no team has been
        // tapped yet.
        Intent intent = new Intent(activity, PlayerFragment.class);
        intent.putExtra("TeamId", selectedTeamId);
        intent.putExtra("TeamName", selectedTeamName);
        activity.startActivity(intent);
    }
}
