/*
 * Requests today's game schedule for the stored user and shows it in a vertical list, or a no-data
 * panel when the response fails or is empty. It also shows the remaining prediction count from the
 * response, and a button opens MorePrediction_Activity. onGamesLoaded handles a schedule response
 * and onPredictFailed shows a response message as a toast. Both return early once the activity is
 * finishing. A banner ad is added when the topKey pref equals "0".
 */
package com.syvanix.world;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.adapters.ScheduleAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class PredictGmActivity extends BaseActivity {

    private TextView remainPredictText, predictLabel;
    private Button moreButton;
    private RecyclerView gameList;

    private LinearLayout noDataLayout;

    ImageView navIcon;
    ImageView notificationIcon;
    ImageView walletIcon;
    RoundedLetterView notifCountView;
    TextView titleText;

    /**
     * Digest sent as the "same" value of the schedule request; set in loadGames.
     */
    private String todayKey = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predict_gm);

        gameList = (RecyclerView)findViewById(R.id.recGm);
        noDataLayout = (LinearLayout)findViewById(R.id.nodata);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Predict Game");

        predictLabel = (TextView)findViewById(R.id.txtPredict);
        remainPredictText = (TextView)findViewById(R.id.tvPredict);
        moreButton = (Button)findViewById(R.id.btnMore);

        // typefaces comes from BaseActivity: bold for the label and button, regular for the count.
        predictLabel.setTypeface(typefaces.getBoldTypeface());
        remainPredictText.setTypeface(typefaces.getRegularTypeface());
        moreButton.setTypeface(typefaces.getBoldTypeface());

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the next screen with no extras.
                startActivity(new Intent(PredictGmActivity.this,MorePrediction_Activity.class));
            }
        });

        loadGames();
        loadBannerAd();
    }

    public void setupActionBar(String title){
        View customLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);

        titleText = (TextView) customLayout.findViewById(R.id.action_bar_title);
        titleText.setText( title );

        navIcon = (ImageView) customLayout.findViewById(R.id.imgNavigation);
        navIcon.setImageResource(R.drawable.ic_back);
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
        walletIcon.setColorFilter(ContextCompat.getColor(PredictGmActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);



        FrameLayout notifFrame = (FrameLayout) customLayout.findViewById(R.id.framenotification);

        notifCountView = (RoundedLetterView) customLayout.findViewById(R.id.notif_count);

        // The notification icon is hidden; the frame and count views are looked up but not changed
        // here.
        notificationIcon.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(customLayout);

    }

    public void loadBannerAd(){
        // The ad unit id comes from bnrKey; each call adds one AdView to myAds.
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

    public void loadGames(){

        // Digest input is Name + today + schedule + Name1, because encryptGameParam wraps the
        // input with Name and Name1.
        todayKey = encryptGameParam(getResources().getString(R.string.today)+getResources().getString(R.string.schedule));

        ReqModel requestParam = new ReqModel();
        requestParam.setSame(todayKey);
        // The stored user id is sent in the Team_Id field.
        requestParam.setTeam_Id(prefs.get(prefs.userIdKey));

        // The URL is the base plus todayScheduleEndpoint plus "/", with predictScreen passed
        // along.
        new ApiCaller(PredictGmActivity.this,requestParam,prefs.get(AppConstants.appBaseName)+prefs.todayScheduleEndpoint+"/", AppConstants.predictScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));

    }

    public String getDeviceInfo() {
        // The code is made from the application context, not the activity.
        return prefs.generateRandomCode(getApplicationContext());
    }


    public String encryptGameParam(String params) {
        return prefs.digest(getResources().getString(R.string.Name)+params+getResources().getString(R.string.Name1), getResources().getString(R.string.mre));
    }

    public String encryptPredictParam(String params) {
        // Prepends the predict resource to the input and digests it with the mre resource.
        return prefs.digest(getResources().getString(R.string.predict)+params, getResources().getString(R.string.mre));
    }


    public void onGamesLoaded(Activity activity, ResModel model){
        try{
            // A response that arrives after finish() is ignored, so no views of a closing screen
            // are touched.
            if(model!=null && !isFinishing()){
                // Success is a case-insensitive match on trueValue; any other value shows the
                // no-data panel.
                if(model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)){
                    // Updated whenever the value is present, even if the game list is empty.
                    if(model.getRemain_predict()!=null){
                        remainPredictText.setText(model.getRemain_predict());
                    }
                    if(model.getData().size()>0){
                        noDataLayout.setVisibility(View.GONE);
                        gameList.setVisibility(View.VISIBLE);

                        // A new layout manager and adapter are set on every successful response,
                        // replacing any earlier list.
                        gameList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                        gameList.setFocusable(false);

                        ScheduleAdapter rcAdapter = new ScheduleAdapter(activity,model.getData());
                        gameList.setAdapter(rcAdapter);
                    }else{
                        // A successful but empty response shows the no-data panel, as a failed one
                        // does.
                        noDataLayout.setVisibility(View.VISIBLE);
                        gameList.setVisibility(View.GONE);
                    }

                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    gameList.setVisibility(View.GONE);
                }

            }

        }catch (Exception e){

        }
    }

    public void onPredictFailed(Activity activity, ResModel model){
        try{
            if(model!=null && !isFinishing()){
                if(model.getMessage()!=null){
                    // The "" + prefix turns the message into a String for the toast.
                    Toast.makeText(PredictGmActivity.this,""+model.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        }catch (Exception e){

        }
    }

}
