/*
 * Builds the home screen from two match lists that are cached in prefs as JSON, showing each list
 * or its own empty-state image and text. It also puts the player-list button behind an optional
 * interstitial ad. onCreateView parses both lists and, when the inrKey value is non-empty and the
 * inrvKey value is "0", creates and loads the first ad. A button click either shows a loaded ad or
 * opens the player list at once; closing the ad creates and loads a replacement and then opens the
 * list. The create, load and reload helpers all read or replace the shared interstitialAd field.
 */
package com.syvanix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvanix.Models.FinalMatch;
import com.syvanix.Models.Semifinal;
import com.syvanix.adapters.SemiFinalAdapter;
import com.syvanix.adapters.SemifinalListAdapter;
import com.syvanix.mybase.BaseFragment;
import com.syvanix.world.PlayerListActivity;
import com.syvanix.world.R;

import java.lang.reflect.Type;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Current ad instance, replaced as a whole by createInterstitial rather than reused; it stays
     * null until the first creation succeeds.
     */
    private InterstitialAd interstitialAd;
    /**
     * Static, so one flag is shared by every HomeFragment in the process; within this class only
     * onPlayerButtonClick writes it, and only to false.
     */
    public static Boolean showInterstitial = true;
    RecyclerView semiFinalList, finalList;
    TextView semiFinalTitle, finalTitle, noSemiFinalText, noFinalText;
    Button playerButton;
    ImageView noSemiFinalImage, noFinalImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home, container, false);
        playerButton = (Button) view.findViewById(R.id.btnPlayer);
        playerButton.setTypeface(fonts.getMediumTypeface());

        semiFinalTitle = (TextView) view.findViewById(R.id.tvSemiFinal);
        semiFinalTitle.setTypeface(fonts.getMediumTypeface());
        finalTitle = (TextView) view.findViewById(R.id.tvFinal);
        finalTitle.setTypeface(fonts.getMediumTypeface());
        noFinalImage = (ImageView) view.findViewById(R.id.imgNomatch);
        noSemiFinalImage = (ImageView) view.findViewById(R.id.imgNomatch1);
        noFinalText = (TextView) view.findViewById(R.id.tvNoMatch);
        noSemiFinalText = (TextView) view.findViewById(R.id.tvNoMatch1);

        semiFinalList = (RecyclerView) view.findViewById(R.id.recSemiFinal);
        finalList = (RecyclerView) view.findViewById(R.id.recFinal);


        // The anonymous TypeToken subclass keeps the generic List<Semifinal> type at runtime,
        // which Gson needs in order to build Semifinal elements rather than generic maps.
        Type listType = new TypeToken<List<Semifinal>>() {
        }.getType();
        List<Semifinal> mainArrayList = new Gson().fromJson(prefs.get(prefs.semiFinalKey), listType);

        // Same pattern for the finals list, read from its own prefs entry.
        Type listType1 = new TypeToken<List<FinalMatch>>() {
        }.getType();
        List<FinalMatch> finalMatches = new Gson().fromJson(prefs.get(prefs.finalMatchKey), listType1);

        // The list and its two empty-state views are toggled as a pair, so only one side is
        // visible: 3 cached semifinals show the list, 0 show the image and text.
        if (mainArrayList.size() > 0) {
            semiFinalList.setVisibility(View.VISIBLE);
            noSemiFinalImage.setVisibility(View.GONE);
            noSemiFinalText.setVisibility(View.GONE);

            semiFinalList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            SemifinalListAdapter adapter = new SemifinalListAdapter(getActivity(), mainArrayList);
            semiFinalList.setAdapter(adapter);

        } else {
            semiFinalList.setVisibility(View.GONE);
            noSemiFinalImage.setVisibility(View.VISIBLE);
            noSemiFinalText.setVisibility(View.VISIBLE);
        }

        // Finals follow the same visible/gone rule with their own views and adapter.
        if (finalMatches.size() > 0) {
            finalList.setVisibility(View.VISIBLE);
            noFinalImage.setVisibility(View.GONE);
            noFinalText.setVisibility(View.GONE);

            finalList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            SemiFinalAdapter adapter = new SemiFinalAdapter(getActivity(), finalMatches);
            finalList.setAdapter(adapter);

        } else {
            finalList.setVisibility(View.GONE);
            noFinalImage.setVisibility(View.VISIBLE);
            noFinalText.setVisibility(View.VISIBLE);
        }


        // The ad check runs in onPlayerButtonClick at click time, so it sees the ad state and
        // prefs values as they are then, not as they were at view creation.
        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerButtonClick();
            }
        });

        // If either prefs check fails, no ad is created and interstitialAd stays null, so a later
        // click goes straight to the list.
        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {

                try {
                    // Creation must come before loadInterstitial, which reads interstitialAd
                    // without a null check; any exception from either call is printed and the view
                    // is still returned.
                    interstitialAd = createInterstitial();
                    loadInterstitial();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return view;

    }


    /**
     * Each call builds a new instance with the stored unit id. In the onAdClosed() callback a replacement
     * is created and loaded before the player list opens, so the next click finds a fresh
     * instance.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(prefs.get(prefs.inrKey));
        // The listener belongs to this instance only; each replacement gets its own listener from
        // a later createInterstitial call.
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdOpened() {
            }

            // A failed load does nothing here, so the instance stays unloaded and the next click
            // takes the direct-open branch in onPlayerButtonClick.
            @Override
            public void onAdFailedToLoad(int i) {
            }


            @Override
            public void onAdClosed() {
                reloadInterstitial();

                openPlayerList();
            }
        });

        return interstitial;
    }

    /**
     * With an empty inrKey or an inrvKey other than "0", the list opens directly; otherwise a
     * loaded ad is shown and the list waits for the ad to close.
     */
    private void onPlayerButtonClick() {

        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {

                try {

                    // When isLoaded() is true the ad's show() is called and the list is not opened here.
                    // Only the listener's onAdClosed() callback opens it, so the list opens once.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // On this path the list opens immediately. A replacement ad is requested
                        // at most once per process, and only when isLoading() is false.
                        if (showInterstitial && (interstitialAd == null || !interstitialAd.isLoading())) {
                            showInterstitial = false;
                            reloadInterstitial();
                        }
                        openPlayerList();
                    }

                } catch (Exception ex) {
                    // If show() throws, the exception is printed and no list opens for that click.
                    ex.printStackTrace();
                }

            } else {
                openPlayerList();
            }
        } else {
            openPlayerList();
        }


    }

    /**
     * Expects interstitialAd to be set; both callers assign it through createInterstitial just
     * before calling this, and any exception is printed and swallowed.
     */
    private void loadInterstitial() {

        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")){


                try {

                    // A request is sent only when both isLoading() and isLoaded() are false on the current
                    // instance.
                    if (!interstitialAd.isLoading()) {
                        if (!interstitialAd.isLoaded()) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }


    }

    /**
     * Replaces the field with a new instance and loads it; the old instance and its listener are
     * dropped.
     */
    private void reloadInterstitial() {

        if (!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {

                try {
                    interstitialAd = createInterstitial();
                    loadInterstitial();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }


    }


    /**
     * Public and free of any ad checks, so calling it directly skips the interstitial.
     */
    public void openPlayerList() {

        Intent playerIntent = new Intent(getActivity(), PlayerListActivity.class);
        startActivity(playerIntent);
    }
}
