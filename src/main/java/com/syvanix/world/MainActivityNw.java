/*
 * Fetches a JSON object of live matches and turns each entry into a Match. It sorts the list and
 * feeds the chosen match to a two-page pager, one page a scoreboard and the other a scorecard,
 * with a chooser dialog for switching matches. onCreate builds the ad, the window and the pager,
 * and onResume starts fetchMatches behind a progress dialog once the share preference flag is set;
 * onPause cancels queued requests. The pager adapter writes both fragment instances into static
 * fields that fetchMatches and the chooser call directly, and the static selectedMatch indexes the
 * sorted list across fetches. Leaving the first page shows a ready interstitial and sets
 * reloadSuppressed, so the next onResume skips one refetch.
 */
package com.syvanix.world;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two pages, a live scoreboard and a full scorecard, for a match chosen from a list
 * fetched as JSON. State that the fragments and the adapter need is held in static fields, so it
 * outlives a single instance of the activity; onDestroy clears those that point at the screen.
 */
public class MainActivityNw extends AppCompatActivity {


    /**
     * Index into matches of the shown match; -1 means none has been picked yet, which lets the
     * first fetch choose a default. Being static, it survives a new instance of the activity, and
     * a refetch keeps it.
     */
    static int selectedMatch = -1;
    /**
     * Set only by the page listener when an interstitial is shown. onResume skips its fetch while
     * this is true and then clears it, so it suppresses exactly one reload, such as the one after
     * the ad closes.
     */
    static boolean reloadSuppressed;
    /**
     * Filled by fetchMatches and then sorted with Collections.sort, so Match has to be Comparable;
     * the chooser lists titles in this sorted order.
     */
    static ArrayList<Match> matches;
    public static Context activeContext;
    /**
     * Set by MatchPagerAdapter when it creates or restores page 0. fetchMatches and the chooser
     * call into it directly, so they rely on the pager having built its pages first.
     */
    public static ScoreBoardFragment liveMatchFragment;
    public static ScorecardFragment scorecardFragment;
    public static boolean interstitialAdShown;
       /**
        * Created anew before each fetch, either in onResume or in the share dialog's fallback. The
        * fetch answers dismiss it and onPause cancels it.
        */
       ProgressDialog loadingDialog;
        TextView titleText;
        RequestQueue requestQueue;
    MatchPagerAdapter pagerAdapter;
    ViewPager viewPager;
    InterstitialAd interstitialAd;
     public AppPrefs appPrefs;
    /**
     * Starts loading a fresh interstitial. It is called at start-up, after an ad closes, after a
     * failed load and right after a show, so a loaded ad is normally waiting for the next page
     * change.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activeContext = this;
         appPrefs = new AppPrefs(MainActivityNw.this);

        // Create a new interstitial ad object.
        interstitialAd = new InterstitialAd(this);
        // The ad unit id is read from AppPrefs under inrKey.
        interstitialAd.setAdUnitId(appPrefs.get(appPrefs.inrKey));
        // Reload the interstitial after it closes or fails to load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading again once the ad closes lets the next page change show another ad.
                requestAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load retries at once, with no delay and no limit on attempts.
                requestAd();
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
        requestAd();

        // requestWindowFeature has to come before setContentView, or the platform throws. The
        // full-screen and keep-screen-on flags are set on the same window before the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mainnw);
        titleText = (TextView) findViewById(R.id.match_title);

        // Each instance gets a fresh empty list, but selectedMatch is not reset. A recreated
        // screen therefore keeps the old index until a fetch checks it against the new list's
        // size.
        matches = new ArrayList<>();
        SharedPreferences pref = getSharedPreferences("check", MODE_PRIVATE);
        int checkId = pref.getInt("checkId", -1);
        // checkId becomes 3 only when the share dialog's button is pressed. Until then the dialog
        // shows and onResume does not fetch, so the list stays empty.
        if (checkId != 3) {
            showShareDialog();
        }

        // The adapter's getItem and instantiateItem fill the static fragment fields as the pager
        // lays out its pages.
        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page but the first, which with two pages means the scorecard, shows an
                // interstitial if one is loaded. requestAd then starts loading the next one.
                if (position != 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        requestAd();
                        reloadSuppressed = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        // An alpha of 192 out of 255 makes the black strip about three quarters opaque.
        strip.setBackgroundColor(Color.argb(192,0,0,0));
        strip.setTextColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume unless an interstitial has just been shown, and only once the
        // share step is done. The flag is cleared below in either case.
        if (!reloadSuppressed) {
            SharedPreferences pref = getSharedPreferences("check", MODE_PRIVATE);
            int checkId = pref.getInt("checkId", -1);
            if (checkId == 3) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
                fetchMatches();
            }
        }
        reloadSuppressed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are tagged with the application context, so this cancels every request that
        // fetchMatches queued. A cancelled Volley request delivers neither answer, so the dialog
        // is cancelled here as well.
        if (requestQueue != null)
            requestQueue.cancelAll(getApplicationContext());
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.cancel();
        }
    }

    /**
     * Lists the match titles in the current sorted order, with selectedMatch pre-checked; -1
     * checks none. Picking a match loads it into both fragments, stores its index and updates the
     * title.
     */
    public void showMatches(View view) {
        ArrayList<String> titles = new ArrayList<>();
        for (Match match : matches) {
            titles.add(match.getMatchTitle());
        }
        String[] titlesArray = titles.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNw.this, R.style.AlertDialogCustom);
        builder.setTitle("Choose match");
        builder.setSingleChoiceItems(titlesArray, selectedMatch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String matchId = matches.get(which).id;

                // matchCode is parsed as an int, so a non-numeric code throws
                // NumberFormatException before anything else changes.
                liveMatchFragment.loadScoreboard(matchId, Integer.parseInt(matches.get(which).matchCode));
                scorecardFragment.loadScorecard(matchId);
                // The index stored here points into the sorted list, which is what a later refetch
                // keeps.
                selectedMatch = which;
                titleText.setText(matches.get(selectedMatch).getMatchTitle());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // The static fields would otherwise keep this screen and its views after it is gone.
        activeContext = null;
        liveMatchFragment = null;
        scorecardFragment = null;
        // The queue belongs to this instance, so stopping it ends its worker threads along with
        // the screen.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();


    }


    /**
     * Builds the queue on the first call and reuses it after. Callers create and show
     * loadingDialog first, and both answers rely on that when they dismiss it.
     */
    public void fetchMatches() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The stored base under AppConstants.appBaseName is used as-is as the prefix of
        // liveMatches.json.
        JsonObjectRequest fetchRequest = new JsonObjectRequest(
                appPrefs.get(AppConstants.appBaseName) + "liveMatches.json",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each top-level key is a match id, and its value is that match's object.
                        // The keys come in JSONObject's own iteration order, which is the place in
                        // the feed that the default pick uses.
                        Iterator<?> keys = response.keys();
                        // Clearing first means a refetch replaces the list instead of adding to
                        // it.
                        matches.clear();
                        // Only a first fetch picks the default, by its place in the feed; a
                        // refetch keeps the index of the sorted list that the chooser set.
                        final boolean pickDefault = selectedMatch == -1;
                        while (keys.hasNext()) {
                            String matchId = keys.next().toString();
                            // A key whose value is not an object, or a match missing any field
                            // read with getString, is skipped after its stack trace is printed;
                            // the other matches still parse.
                            try {
                                JSONObject matchInfo = response.getJSONObject(matchId);
                                try {
                                    String ballsdone = matchInfo.getString("ballsdone");
                                    String ballsdone2 = matchInfo.getString("ballsdone2");
                                    String comment = matchInfo.getString("comment");
                                    String date = matchInfo.getString("date");
                                    // flag1, flag2, target and total_balls are optional, each
                                    // empty when missing
                                    String flag1 = matchInfo.optString("flag1");
                                    String flag2 = matchInfo.optString("flag2");
                                    String target = matchInfo.optString("target");
                                    String total_balls = matchInfo.optString("total_balls");
                                    String inning = matchInfo.getString("inning");
                                    String match_number = matchInfo.getString("match_number");
                                    String rate = matchInfo.getString("rate");
                                    String rate2 = matchInfo.getString("rate2");
                                    String rate_team = matchInfo.getString("rate_team");
                                    String score = matchInfo.getString("score");
                                    String score2 = matchInfo.getString("score2");
                                    String series_name = matchInfo.getString("series_name");
                                    String status = matchInfo.getString("status");
                                    String t1 = matchInfo.getString("t1");
                                    String t2 = matchInfo.getString("t2");
                                    String team1 = matchInfo.getString("team1");
                                    String team2 = matchInfo.getString("team2");
                                    String title = matchInfo.getString("title");
                                    String type = matchInfo.getString("type");
                                    String venue = matchInfo.getString("venue");
                                    String wicket = matchInfo.getString("wicket");
                                    String wicket2 = matchInfo.getString("wicket2");
                                    String order = matchInfo.getString("order");
                                    // When inning is "2", the score, wicket and ballsdone pairs
                                    // swap places. For example, score "120" and score2 "45" with
                                    // inning "2" become score "45" and score2 "120".
                                    if (inning.trim().equals("2")) {
                                        String temp = score;
                                        score = score2;
                                        score2 = temp;
                                        temp = wicket;
                                        wicket = wicket2;
                                        wicket2 = temp;
                                        temp = ballsdone;
                                        ballsdone = ballsdone2;
                                        ballsdone2 = temp;
                                    }
                                    // Match takes the values, possibly swapped, in this fixed
                                    // argument order, with matchId first and order last.
                                    Match match = new Match(matchId, ballsdone, ballsdone2, comment, date, flag1, flag2, inning, match_number, rate, rate2, rate_team, score, score2, series_name, status, t1, t2, team1, team2, title, type, venue, wicket, wicket2, target, total_balls, order);
                                    // The first match with order "0" becomes the default, taking
                                    // its index at the moment it is added. Later order-"0" matches
                                    // are ignored because selectedMatch is no longer -1, and on a
                                    // refetch this never fires.
                                    if ((selectedMatch == -1) && (order.trim().equals("0"))) {
                                        selectedMatch = matches.size();
                                    }
                                    matches.add(match);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // With no match parsed there is nothing to show, so only the loading
                        // dialog goes.
                        if (matches.isEmpty()) {
                            loadingDialog.dismiss();
                            return;
                        }
                        // Without an order "0" match, the first parsed one is shown; so is the
                        // first sorted one when a refetch has fewer matches than the kept index.
                        if (selectedMatch == -1 || selectedMatch >= matches.size()) {
                            selectedMatch = 0;
                        }
                        // The chooser lists the matches sorted by order, so the default's index
                        // moves to its place there.
                        Match shown = pickDefault ? matches.get(selectedMatch) : null;
                        Collections.sort(matches);
                        if (pickDefault) {
                            // Example: parsing A (order 2), B (order 0) and C (order 1) sets
                            // selectedMatch to 1 for B. If the sort puts B first, indexOf moves
                            // the index to 0. indexOf uses Match's equals, which is identity
                            // unless Match overrides it.
                            selectedMatch = matches.indexOf(shown);
                        }

                        // Checked first because the dialog may already be gone.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Both fragments load the same match id; the scoreboard also takes
                        // matchCode parsed as an int.
                        liveMatchFragment.loadScoreboard(matches.get(selectedMatch).getMatchId(),Integer.parseInt(matches.get(selectedMatch).matchCode));
                        scorecardFragment.loadScorecard(matches.get(selectedMatch).getMatchId());
                        titleText.setText(matches.get(selectedMatch).getMatchTitle());
                        // getCount stays at 2, so this only asks the pager to refresh its pages.
                        pagerAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, server and JSON parse failures all end here in the same way:
                        // the dialog closes and a short toast appears.
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                    }
                });
        // This tag is what cancelAll in onPause matches on.
        fetchRequest.setTag(getApplicationContext());
        requestQueue.add(fetchRequest);
    }

    /**
     * A non-cancelable dialog shown from onCreate until checkId is 3, built on activeContext,
     * which onCreate sets first. The button stores 3 before anything else and then tries to send
     * text to WhatsApp. If the share opens, the fetch waits for the onResume that follows the
     * return here; if the launch throws, the fetch starts at once.
     */
    public void showShareDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivityNw.activeContext);
        alertDialogBuilder.
                setMessage("You're first time user, you need to share app with 5 whatsapp contacts to continue").setTitle("Message");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Intent shareIntent = new Intent();

                SharedPreferences pref = getSharedPreferences("check", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("checkId", 3);
                // commit writes synchronously, so the stored flag is in place before onResume
                // reads it.
                editor.commit();

                // setPackage limits the send to that one app. If it is not installed,
                // startActivity throws ActivityNotFoundException, which the catch below handles.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Wow I found Cricket Line App.\n Fastest ball,session and rate update.\n Download now. \n फास्ट बॉल, सेशन, भाव अपडेट\nडाउनलोड करे\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                try {
                    startActivity(shareIntent);
                } catch (Throwable t) {
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
                    // No share screen opens in this case, so no onResume follows to fetch; the
                    // fetch starts here behind its own dialog.
                    loadingDialog =new ProgressDialog(MainActivityNw.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                    fetchMatches();


                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * A static nested adapter with two fixed pages. It reaches the fragments only through the
     * outer class's static fields.
     */
    static public class MatchPagerAdapter extends FragmentPagerAdapter {

        public MatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Overridden because after a recreate, FragmentPagerAdapter returns the fragment that
            // the FragmentManager restored and does not call getItem. Without this, the static
            // fields would not point at the shown fragments. Position 0 is cast to
            // ScoreBoardFragment and every other position to ScorecardFragment.
            Object object = super.instantiateItem(container, position);
            if (position == 0) {
                liveMatchFragment = (ScoreBoardFragment) object;
            } else {
                scorecardFragment = (ScorecardFragment) object;
            }
            return object;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                liveMatchFragment = new ScoreBoardFragment();
                return liveMatchFragment;
            } else {
                scorecardFragment = new ScorecardFragment();
                return scorecardFragment;
            }
        }

        @Override
        public int getCount() {
            // With exactly two pages, positions are only 0 and 1, so every non-zero branch in this
            // adapter means the scorecard.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Live Match";
            } else {
                return "Full Scorecard";
            }
        }
    }

}
