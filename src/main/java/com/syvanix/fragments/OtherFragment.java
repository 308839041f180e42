/*
 * Shows a menu of rows that share or rate the app, open help, log in, or open the prediction,
 * prediction-list, redeem, history and more screens. onCreateView finds each row, sets the medium
 * typeface on its label and attaches its click handler. onResume then shows or hides the
 * login-dependent rows according to the isLoginKey value. History and more start their screens
 * without a check, while predict, prediction list and redeem check the login flag again on every
 * click. The login row opens LoginActivity only when the isBannerKey value is "0".
 */
package com.syvanix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanix.mybase.BaseFragment;
import com.syvanix.world.HelpActivity;
import com.syvanix.world.History_Activity;
import com.syvanix.world.LoginActivity;
import com.syvanix.world.MorePrediction_Activity;
import com.syvanix.world.PredictGmActivity;
import com.syvanix.world.PredictListActivity;
import com.syvanix.world.R;
import com.syvanix.world.RedemActivity;

public class OtherFragment extends BaseFragment {

    LinearLayout adLayout;
    LinearLayout rateLayout;
    LinearLayout shareLayout, loginLayout, predictLayout;
    LinearLayout helpLayout, preListLayout, redemLayout, historyLayout, moreLayout;
    TextView shareLabel, rateLabel, predictLabel, loginLabel, moreLabel;
    TextView redemLabel, preListLabel, helpLabel, historyLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other, container, false);

        shareLabel = (TextView) view.findViewById(R.id.tvShare);
        shareLabel.setTypeface(fonts.getMediumTypeface());
        rateLabel = (TextView) view.findViewById(R.id.tvRate);
        redemLabel = (TextView) view.findViewById(R.id.tvRedem);
        moreLabel = (TextView) view.findViewById(R.id.tvMore);
        moreLabel.setTypeface(fonts.getMediumTypeface());
        rateLabel.setTypeface(fonts.getMediumTypeface());

        adLayout = (LinearLayout) view.findViewById(R.id.myAds);
        rateLayout = (LinearLayout) view.findViewById(R.id.linRate);
        // onResume never hides the rate, share and help rows, so they work whether or not the user
        // is logged in.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        helpLabel = (TextView) view.findViewById(R.id.tvHelp);
        helpLabel.setTypeface(fonts.getMediumTypeface());
        redemLabel.setTypeface(fonts.getMediumTypeface());

        helpLayout = (LinearLayout) view.findViewById(R.id.linHelp);

        preListLabel = (TextView) view.findViewById(R.id.tvPreList);
        preListLabel.setTypeface(fonts.getMediumTypeface());
        preListLayout = (LinearLayout) view.findViewById(R.id.linPreList);

        redemLayout = (LinearLayout) view.findViewById(R.id.linRedem);

        historyLayout = (LinearLayout) view.findViewById(R.id.linHis);
        historyLabel = (TextView) view.findViewById(R.id.tvHis);
        historyLabel.setTypeface(fonts.getMediumTypeface());

        // History opens with no login check of its own; onResume shows its row only when the login
        // flag is "true".
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hisIntent = new Intent(getActivity(), History_Activity.class);
                startActivity(hisIntent);
            }
        });

        moreLayout = (LinearLayout) view.findViewById(R.id.linMore);


        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MorePrediction_Activity.class);
                startActivity(intent);
            }
        });


        redemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The comparison ignores case, so a stored "TRUE" also counts as logged in; any
                // other value, including empty, makes the click do nothing.
                if (prefs.get(prefs.isLoginKey).equalsIgnoreCase("true")) {
                    Intent intent = new Intent(getActivity(), RedemActivity.class);
                    startActivity(intent);
                }
            }
        });

        preListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard as the redeem row: the click is ignored without feedback unless the
                // flag reads "true".
                if (prefs.get(prefs.isLoginKey).equalsIgnoreCase("true")) {
                    Intent intent = new Intent(getActivity(), PredictListActivity.class);
                    startActivity(intent);
                }
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });

        predictLabel = (TextView) view.findViewById(R.id.tvPredict);
        predictLabel.setTypeface(fonts.getMediumTypeface());
        loginLabel = (TextView) view.findViewById(R.id.tvLogin);
        loginLabel.setTypeface(fonts.getMediumTypeface());

        shareLayout = (LinearLayout) view.findViewById(R.id.linShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        loginLayout = (LinearLayout) view.findViewById(R.id.linLogin);
        predictLayout = (LinearLayout) view.findViewById(R.id.linPredict);

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any value other than "0" keeps the row clickable but shows only a short toast
                // instead of opening LoginActivity.
                if (prefs.get(prefs.isBannerKey).equalsIgnoreCase("0")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Work In Progress", Toast.LENGTH_SHORT).show();
                }
            }
        });

        predictLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same silent login guard as the redeem and prediction-list rows.
                if (prefs.get(prefs.isLoginKey).equalsIgnoreCase("true")) {
                    Intent intent = new Intent(getActivity(), PredictGmActivity.class);
                    startActivity(intent);
                }
            }
        });


        return view;
    }

    /**
     * Builds a plain-text message and lets the user pick a target app through the system chooser;
     * any exception is swallowed with no feedback.
     */
    public void shareApp() {
        String applicationPackageName = getActivity().getPackageName();
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Shape of the text: a leading newline and the headline line; when the login flag is
            // "true" the stored refCodeKey value follows on the next line; every variant ends with
            // " \n".
            String shareBodyText
                    = "\n" + (prefs.get(prefs.isLoginKey).equalsIgnoreCase("true")
                    ? "Get Latest Update of Live Cricket Match \n"
                    + " Reffral Code = " + prefs.get(prefs.refCodeKey) + " " : "Get Latest Update of Live Cricket Match \n")
                    + " \n";


            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The store listing link is formed from the running app's package name, so it matches
            // the id the app is installed under; two newlines close the text.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + "https://play.google.com/store/apps/details?id="
                    + applicationPackageName + "\n\n");

            String shareTitle = "choose one";
            Intent chooser = Intent.createChooser(sharingIntent, shareTitle);

            startActivity(chooser);

        } catch (Exception e) {

        }
    }

    /**
     * Opens the same store listing link as shareApp, through an ACTION_VIEW intent that the system
     * resolves to a handling app.
     */
    public void rateApp() {

        String applicationPackageName = getActivity().getPackageName();
        String postUrl = "https://play.google.com/store/apps/details?id=" + applicationPackageName;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
        startActivity(browserIntent);
    }


    @Override
    public void onResume() {
        // The login flag is re-read on every call, so a login made elsewhere shows up here the
        // next time onResume() runs.
        super.onResume();

        // onResume runs after onCreateView, so all six layouts are bound by now. When logged in,
        // only the login row is hidden and the five account rows are shown; when logged out, each
        // of the six is reversed.
        if (prefs.get(prefs.isLoginKey).equalsIgnoreCase("true")) {
            loginLayout.setVisibility(View.GONE);
            predictLayout.setVisibility(View.VISIBLE);
            preListLayout.setVisibility(View.VISIBLE);
            redemLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            predictLayout.setVisibility(View.GONE);
            preListLayout.setVisibility(View.GONE);
            redemLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

        }
    }


}
