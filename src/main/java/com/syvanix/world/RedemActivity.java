/*
 * Shows the user's current balance and sends a redeem request for an entered amount. Both requests
 * share one digest key built in onCreate from the stored name, so that key must exist before
 * either call runs. A click checks the network first, then checks that the amount text is not
 * empty and not "0", then calls redeem. onRedeemResult shows the server message, clears the input,
 * and reloads the balance after success, which onBalanceLoaded then displays.
 */
package com.syvanix.world;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class RedemActivity extends BaseActivity {


    private TextView balanceText, totalLabel;
    private EditText amountInput;
    private Button redeemButton;

    /**
     * Computed once in onCreate and reused by loadBalance and redeem.
     */
    private String balanceKey = "";

    ImageView navIcon;
    ImageView notificationIcon;
    ImageView walletIcon;
    RoundedLetterView notifCountView;
    TextView titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Redeem");

        amountInput = (EditText)findViewById(R.id.edtCo);
        redeemButton = (Button)findViewById(R.id.btnRedeem);
        balanceText = (TextView)findViewById(R.id.tvTotal);
        totalLabel = (TextView)findViewById(R.id.txtTotal);

        // Must run before loadBalance below and before any click; otherwise both requests would
        // send an empty key.
        balanceKey = encryptParam(prefs.get(prefs.nameKey));


        redeemButton.setTypeface(typefaces.getBoldTypeface());
        amountInput.setTypeface(typefaces.getRegularTypeface());
        balanceText.setTypeface(typefaces.getRegularTypeface());
        totalLabel.setTypeface(typefaces.getBoldTypeface());

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, only a dialog is shown and no request is built.
                if(!AppConstants.isNetworkAvailable(RedemActivity.this)){
                    AppConstants.showMessageDialog(RedemActivity.this, "NO INTERNET CONNECTION", "We can not detect any internet connectivity."+
                            "Please check your internet connection and try again.");
                }else if(amountInput.getText().toString().length()>0 && !amountInput.getText().toString().equalsIgnoreCase("0")){
                    redeem();
                }else{
                    Toast.makeText(RedemActivity.this,"Enter Valid Amount",Toast.LENGTH_LONG).show();
                }
            }
        });

        loadBannerAd();
        loadBalance();
    }

    public void loadBalance(){
        ReqModel requestParam = new ReqModel();
        requestParam.setSame(balanceKey);
        requestParam.setTeam_Id(prefs.get(prefs.userIdKey));

        // The URL is the base plus earningCountEndpoint plus "/", with earnCountScreen passed
        // along.
        new ApiCaller(RedemActivity.this,requestParam,prefs.get(AppConstants.appBaseName)+prefs.earningCountEndpoint+"/", AppConstants.earnCountScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));

    }

    public void redeem(){
        ReqModel requestParam = new ReqModel();
        requestParam.setSame(balanceKey);
        requestParam.setTeam_Id(prefs.get(prefs.userIdKey));
        // The phone number comes from contactKey, the amount text goes in ref_number_from, and
        // device_id is always "1".
        requestParam.setMobile(prefs.get(prefs.contactKey));
        requestParam.setRef_number_from(amountInput.getText().toString());
        requestParam.setDevice_id("1");

        // Same key and user id as loadBalance, but sent to rechargeRequestEndpoint with
        // earnRequestScreen.
        new ApiCaller(RedemActivity.this,requestParam,prefs.get(AppConstants.appBaseName)+prefs.rechargeRequestEndpoint+"/", AppConstants.earnRequestScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));

    }

    public String getDeviceInfo() {
        return prefs.generateRandomCode(getApplicationContext());
    }

    public String encryptParam(String params) {
        // Digest input is the user id followed by the stored name value, with mre as the second
        // argument.
        return prefs.digest(prefs.get(prefs.userIdKey)+params, getResources().getString(R.string.mre));
    }

    public void onBalanceLoaded(Activity activity,ResModel model){
        try{
            if(model!=null && !isFinishing()){
                if(model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {
                    // The "" + prefix turns the balance into a String whatever its type; the old
                    // text stays on failure.
                    balanceText.setText(""+model.getCurrent_balance());
                }
            }

        }catch (Exception e){

        }
    }

    public void onRedeemResult(Activity activity,ResModel model){
        try{
            if(model!=null && !isFinishing()){
                // The input is cleared whenever a message comes back, whether or not the redeem
                // succeeded.
                if(model.getMessage()!=null) {
                    amountInput.setText("");
                    Toast.makeText(RedemActivity.this,""+model.getMessage(),Toast.LENGTH_LONG).show();
                }
                // A success starts a new balance request, so the shown total catches up through
                // onBalanceLoaded.
                if(model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)){
                    loadBalance();
                }
            }

        }catch (Exception e){
        }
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
        walletIcon.setColorFilter(ContextCompat.getColor(RedemActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);



        FrameLayout notifFrame = (FrameLayout) customLayout.findViewById(R.id.framenotification);

        notifCountView = (RoundedLetterView) customLayout.findViewById(R.id.notif_count);

        // The notification icon is hidden; the frame and count views are looked up but not
        // changed.
        notificationIcon.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(customLayout);

    }


    public void loadBannerAd(){
        // The banner only appears when topKey equals "0"; each call adds one AdView to myAds.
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

}
