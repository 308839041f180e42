/*
 * Fetches the stored user's own predictions and lists them vertically, or shows a no-data panel
 * when the response is unsuccessful or holds no items. loadPredictions builds a digest-keyed
 * request that includes the user id, and onPredictionsLoaded renders the response it is given. The
 * header uses the shared custom action-bar layout with a back arrow that finishes the screen. A
 * banner ad loads when the topKey pref equals "0".
 */
package com.syvanix.world;

import android.app.Activity;
import android.graphics.PorterDuff;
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
import com.syvanix.adapters.PredictListAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class PredictListActivity extends BaseActivity {

    private RecyclerView predictList;
    private LinearLayout noDataLayout;

    ImageView navIcon;
    ImageView notificationIcon;
    ImageView walletIcon;
    RoundedLetterView notifCountView;
    TextView titleText;

    /**
     * Digest sent as the "same" value; set in loadPredictions before the request is built.
     */
    private String predictKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predict_list);

        predictList = (RecyclerView)findViewById(R.id.recList);
        noDataLayout = (LinearLayout)findViewById(R.id.nodata);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Your Prediction");

        loadPredictions();
        loadBannerAd();

    }


    public void setupActionBar(String title){
        View customLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);

        titleText = (TextView) customLayout.findViewById(R.id.action_bar_title);
        titleText.setText( title );

        navIcon = (ImageView) customLayout.findViewById(R.id.imgNavigation);
        navIcon.setImageResource(R.drawable.ic_back);
        // Back arrow shown and wired to finish(), so this screen closes and the previous one
        // returns.
        navIcon.setVisibility(View.VISIBLE);

        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        notificationIcon = (ImageView) customLayout.findViewById(R.id.imgnotification);

        walletIcon = (ImageView) customLayout.findViewById(R.id.iv_wallet);
        walletIcon.setImageResource(R.drawable.qr);
        walletIcon.setColorFilter(ContextCompat.getColor(PredictListActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);



        FrameLayout notifFrame = (FrameLayout) customLayout.findViewById(R.id.framenotification);

        notifCountView = (RoundedLetterView) customLayout.findViewById(R.id.notif_count);

        // The notification icon is hidden; the frame and count views are looked up but left as
        // they are.
        notificationIcon.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(customLayout);

    }


    public void loadBannerAd(){
        // Banner added only when topKey equals "0", using the unit id stored under bnrKey.
        if(prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.myAds);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);

            adView.setAdUnitId(prefs.get(prefs.bnrKey));

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            adLayout.addView(adView);
            adView.loadAd(adRequestBuilder.build());
        }
    }

    public void loadPredictions(){

        // Digest input is Name + user id + predict + Name1, because encryptParam puts Name and the
        // user id in front.
        predictKey = encryptParam(getResources().getString(R.string.predict)+getResources().getString(R.string.Name1));

        ReqModel requestParam = new ReqModel();
        requestParam.setSame(predictKey);
        // The same user id is also sent as Team_Id.
        requestParam.setTeam_Id(prefs.get(prefs.userIdKey));

        // The URL is the base plus predictionListEndpoint plus "/", with predictListScreen passed
        // along.
        new ApiCaller(PredictListActivity.this,requestParam,prefs.get(AppConstants.appBaseName)+prefs.predictionListEndpoint+"/", AppConstants.predictListScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }

    public String getDeviceInfo() {
        return prefs.generateRandomCode(getApplicationContext());
    }


    public String encryptParam(String params) {
        // Putting the user id in the digest input ties the key to the stored user.
        return prefs.digest(getResources().getString(R.string.Name)+prefs.get(prefs.userIdKey)+params, getResources().getString(R.string.mre));
    }

    public void onPredictionsLoaded(Activity activity, ResModel model){
        try{
            // Does nothing once the activity is finishing or the model is null.
            if(model!=null && !isFinishing()){
                // Success is a case-insensitive match on trueValue; any other value falls to the
                // no-data branch.
                if(model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)){
                    if(model.getData().size()>0){
                        noDataLayout.setVisibility(View.GONE);
                        predictList.setVisibility(View.VISIBLE);

                        // The layout manager and adapter are rebuilt for each successful,
                        // non-empty response.
                        predictList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                        predictList.setFocusable(false);

                        PredictListAdapter rcAdapter = new PredictListAdapter(activity,model.getData());
                        predictList.setAdapter(rcAdapter);
                    }else {
                        // A successful but empty list shows the same no-data panel as a failure.
                        noDataLayout.setVisibility(View.VISIBLE);
                        predictList.setVisibility(View.GONE);
                    }
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    predictList.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){

        }
    }

}
