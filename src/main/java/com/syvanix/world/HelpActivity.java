/*
 * Shows a help page inside a WebView, under a custom action bar whose back arrow closes the
 * screen, with an optional banner ad. onCreate builds the action bar and assigns the WebView
 * before calling reqHelp, so that the WebView exists by the time onHelpResponse fills it. reqHelp
 * joins two string resources and digests them through formatMessage, then passes the request to
 * ApiCaller. onHelpResponse takes a ResModel and loads its help markup into the same WebView. The
 * myweb field is the only state that the request side and the response side share.
 */
package com.syvanix.world;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class HelpActivity extends BaseActivity {

    /**
     * Assigned in onCreate before reqHelp runs; onHelpResponse loads the returned help page into
     * it.
     */
    private WebView myweb;
    private String requestKey = "";
    ImageView imgNavigation;
    ImageView imgnotification;
    ImageView iv_wallet;
    TextView action_bar_title;
    RoundedLetterView notif_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default home icon and title are turned off so that only the custom view installed by
        // initActionBar shows.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Must follow setSupportActionBar, because initActionBar installs its view through
        // getSupportActionBar.
        initActionBar("Help");

        myweb = (WebView) findViewById(R.id.myWeb);
        WebSettings webSettings = myweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        reqHelp();
        loadAd();
    }

    /**
     * Inflates actionbar_home without a parent and sets the title. The back arrow finishes the
     * activity, and the wallet icon is swapped for the qr drawable and tinted white. The
     * notification icon is hidden before the view becomes the action bar's custom view.
     */
    public void initActionBar(String title) {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_home, null);
        action_bar_title = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        action_bar_title.setText(title);

        imgNavigation = (ImageView) mCustomView.findViewById(R.id.imgNavigation);
        imgNavigation.setImageResource(R.drawable.ic_back);
        imgNavigation.setVisibility(View.VISIBLE);
        imgNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        imgnotification = (ImageView) mCustomView.findViewById(R.id.imgnotification);

        iv_wallet = (ImageView) mCustomView.findViewById(R.id.iv_wallet);
        iv_wallet.setImageResource(R.drawable.qr);
        // SRC_IN keeps the drawable's shape from its alpha and replaces all of its colours with
        // white.
        iv_wallet.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        FrameLayout notification = (FrameLayout) mCustomView.findViewById(R.id.framenotification);

        notif_count = (RoundedLetterView) mCustomView.findViewById(R.id.notif_count);
        imgnotification.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(mCustomView);
    }

    public void loadAd() {
        // A banner is built only when the stored topKey value is "0", ignoring case. For any other
        // value, myAds stays empty.
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.myAds);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The ad unit id comes from preferences under bnrKey, not from a resource.
            adView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adLayout.addView(adView);
            adView.loadAd(adRequest.build());
        }
    }

    public void reqHelp() {
        // The request key is the help string followed directly by the No string, then digested by
        // formatMessage.
        requestKey = getResources().getString(R.string.help) + getResources().getString(R.string.No);
        requestKey = formatMessage(requestKey);
        ReqModel reqModel = new ReqModel();
        reqModel.setSame(requestKey);


        // The URL is the stored base name, then helpEndpoint, then a trailing slash. A fresh token
        // from getAppToken is generated for each call.
        new ApiCaller(this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.helpEndpoint + "/", AppConstants.helpScreen, getAppToken(), prefs.get(AppConstants.selfName));
    }

    public String getAppToken() {
        return prefs.generateRandomCode(getApplicationContext());

    }


    /**
     * Prefixes the data with the `and` string resource and digests the result with the `mre`
     * string resource as the second argument.
     */
    public String formatMessage(String data) {
        return prefs.digest(getResources().getString(R.string.and) + data, getResources().getString(R.string.mre));
    }

    public void onHelpResponse(Activity mActivity, ResModel model) {
        try {
            // A null model, a finishing activity or null help data each leave the page unchanged.
            // Any exception is swallowed.
            if (model != null) {
                if (!isFinishing()) {
                    if (model.getHelp_data() != null) {
                        // An opening html tag is placed before the returned markup, and it is
                        // loaded as UTF-8 text/html.
                        myweb.loadData("<html>" + model.getHelp_data(), "text/html", "UTF-8");
                    }
                }
            }
        } catch (Exception e) {


        }
    }


}
