/*
 * Shows the signed-in user's recharge history as a vertical list, or an empty-state layout when
 * there are no entries. onCreate finds the list and the empty-state views and sets up the custom
 * action bar. It then adds an optional banner and calls loadHistory. loadHistory digests the
 * stored user id and name, sends them through ApiCaller to the recharge history endpoint, and also
 * sends the plain user id as Team_Id. onHistoryResponse later fills the list with a
 * HistoryAdapter. Because it touches recyclerView and nodata, those fields must already be
 * assigned, so they are looked up first in onCreate.
 */
package com.syvanix.world;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.adapters.HistoryAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class History_Activity extends BaseActivity {


    /**
     * recyclerView and nodata are toggled as a pair: after a successful reply exactly one of them
     * is visible.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the digest that was last sent as the `same` value of the history request.
     */
    private String strName = "";
    private LinearLayout nodata;
    ImageView imgnotification;
    ImageView imgNavigation;
    ImageView iv_wallet;
    TextView action_bar_title;
    RoundedLetterView notif_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Looked up before loadHistory runs, so the response handler never meets unassigned views.
        recyclerView = (RecyclerView) findViewById(R.id.recGm);
        nodata = (LinearLayout) findViewById(R.id.nodata);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("History");
        loadAd();
        loadHistory();
    }

    public void loadHistory() {
        // For example, a stored user id "42" and name "abc" give buildRequestValue the input
        // "abc", which digests "42abc" with the `mre` resource.
        strName = buildRequestValue(prefs.get(prefs.nameKey));

        ReqModel reqModel = new ReqModel();
        reqModel.setSame(strName);
        // Team_Id carries the raw user id next to the digest that was built from it.
        reqModel.setTeam_Id(prefs.get(prefs.userIdKey));

        // The URL is the stored base name plus rechargeHistoryEndpoint and a trailing slash. The
        // reply comes back tagged with the historyScreen constant.
        new ApiCaller(this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.rechargeHistoryEndpoint + "/", AppConstants.historyScreen, getAppToken(), prefs.get(AppConstants.selfName));
    }

    public String getAppToken() {
        return prefs.generateRandomCode(getApplicationContext());
    }

    /**
     * The stored user id is placed directly in front of the data before the digest. Only the data
     * varies between calls.
     */
    public String buildRequestValue(String data) {
        return prefs.digest(prefs.get(prefs.userIdKey) + data, getResources().getString(R.string.mre));
    }

    /**
     * Acts only when success equals trueValue, ignoring case; a null data list shows nodata.
     * Exceptions are swallowed, including one from a null success value.
     */
    public void onHistoryResponse(Activity mActivity, ResModel model) {
        try {
            if (model != null) {
                if (!isFinishing()) {
                    if (model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {
                        // An empty list is handled like a null one: the list is hidden and nodata
                        // is shown. A reply that is not successful changes neither view.
                        if (model.getData() != null && model.getData().size() > 0) {

                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);


                            // The layout manager and a new adapter are set on every successful
                            // reply, replacing whatever list was bound before.
                            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
                            // Turning focus off on the RecyclerView keeps it from taking focus
                            // when its content changes.
                            recyclerView.setFocusable(false);


                            HistoryAdapter historyAdapter = new HistoryAdapter(mActivity, model.getData());
                            recyclerView.setAdapter(historyAdapter);


                        } else {
                            recyclerView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        } catch (
                Exception ignore)

        {


        }
    }

    /**
     * Builds the same custom action bar as the other screens. The back arrow finishes this
     * activity, the wallet icon is tinted white, and the notification icon is hidden. Must run
     * after setSupportActionBar.
     */
    public void setupActionBar(String title) {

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
        iv_wallet.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        FrameLayout notification = (FrameLayout) mCustomView.findViewById(R.id.framenotification);

        notif_count = (RoundedLetterView) mCustomView.findViewById(R.id.notif_count);
        imgnotification.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(mCustomView);
    }

    public void loadAd() {
        // The banner is added only when the stored topKey value is "0", ignoring case. Its unit id
        // is read from bnrKey.
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.myAds);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adLayout.addView(adView);
            adView.loadAd(adRequest.build());
        }
    }

}
