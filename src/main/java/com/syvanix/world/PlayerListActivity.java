/*
 * Loads a player list from the server and shows it as a two-column grid, then opens
 * PlayerInfoActivity for the tapped player. When the inrKey pref is non-empty and inrvKey equals
 * "0", an interstitial is preloaded in onCreate and shown on a tap if it is ready; the player
 * screen then opens from the ad listener's onAdClosed, otherwise it opens at once. The tapped
 * player's id and name go into fields that openPlayerInfo reads later, so they must be set before
 * the ad or screen path runs. A banner ad is added separately when topKey equals "0".
 */
package com.syvanix.world;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.adapters.PlayerAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.PlayerTouchListener;
import com.syvanix.mybase.RoundedLetterView;

public class PlayerListActivity extends BaseActivity {


    private RecyclerView recyclerView;
    /**
     * Digest sent as the request's "same" value; loadPlayers sets it before building the request.
     */
    private String sameValue = "";

    /**
     * Empty until a grid item is tapped; each tap overwrites both, and openPlayerInfo reads
     * whatever they hold when it runs, possibly after an ad closes.
     */
    String playerId = "", playerName = "";

    /**
     * Stays null when the inrKey/inrvKey gate fails, and reloadAd replaces it with a fresh
     * instance each time.
     */
    private InterstitialAd interstitialAd;

    /**
     * Static, so it is shared by every instance in the process; this class only sets it to false,
     * so only the first not-ready fallback in the process asks for a reload.
     */
    public static Boolean isFirstAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playerlist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title and home icon are turned off and custom display is turned on, so the
        // view set in setupActionBar is the only header.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("World Cup Player");

        recyclerView = (RecyclerView) findViewById(R.id.rcplayer);

        loadPlayers();
        loadBannerAd();

        // The same two pref checks guard showAdThenOpen, requestAd and reloadAd, so all
        // interstitial code is skipped together when they fail.
        if(!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    interstitialAd = createInterstitial();
                    requestAd();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    public void loadBannerAd(){
        // The banner's unit id comes from bnrKey; each call adds one more AdView to the myAds
        // layout.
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


    public void setupActionBar(String title) {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);

        final TextView textTitle = (TextView) customLayout.findViewById(R.id.action_bar_title);
        textTitle.setText(title);

        ImageView navIcon = (ImageView) customLayout.findViewById(R.id.imgNavigation);
        ImageView notificationIcon = (ImageView) customLayout.findViewById(R.id.imgnotification);
        ImageView walletIcon = (ImageView) customLayout.findViewById(R.id.iv_wallet);

        // The navigation icon becomes a back arrow that closes this screen, as the listener below
        // sets up.
        navIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));

        notificationIcon.setVisibility(View.GONE);

        walletIcon.setImageResource(R.drawable.qr);

        walletIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);


        FrameLayout notifFrame = (FrameLayout) customLayout.findViewById(R.id.framenotification);
        RoundedLetterView notifCountView = (RoundedLetterView) customLayout.findViewById(R.id.notif_count);

        // Only shows because onCreate turned on custom display before calling this method.
        getSupportActionBar().setCustomView(customLayout);

        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadPlayers(){

        // Digest input is Name + lis + Name1, because encryptParam puts the Name string in front.
        sameValue = encryptParam(getResources().getString(R.string.lis)+getResources().getString(R.string.Name1));

        ReqModel requestParam = new ReqModel();
        requestParam.setSame(sameValue);

        // The URL is the stored base plus playerListEndpoint plus a trailing "/"; the ApiCaller is
        // built here and not stored.
        new ApiCaller(PlayerListActivity.this,requestParam,prefs.get(AppConstants.appBaseName)+prefs.playerListEndpoint+"/", AppConstants.playerListScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }


    public String getDeviceInfo() {
        return prefs.generateRandomCode(PlayerListActivity.this);
    }

    public String encryptParam(String params) {
        // Prepends the Name resource to the input and digests it with the mre resource as the
        // second argument.
        return prefs.digest(getResources().getString(R.string.Name)+params, getResources().getString(R.string.mre));
    }


    public void onPlayersLoaded(Activity activity, final ResModel model){
        try{
            if(model!=null){
                // An empty list leaves the grid without an adapter. Any exception here, such as
                // from a null data list, is caught and ignored.
                if(model.getData().size()>0){

                    PlayerAdapter adapter = new PlayerAdapter(PlayerListActivity.this,model.getData());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

                    // Each call adds another touch listener to the same RecyclerView.
                    recyclerView.addOnItemTouchListener(new PlayerTouchListener(this, new PlayerTouchListener.ItemClickListener(){
                        @Override
                        public void onItemClick(View view,int position){
                            // The position indexes the same list given to the adapter, so the id
                            // and name match the tapped cell.
                            playerId = model.getData().get(position).getId();
                            playerName = model.getData().get(position).getName();

                            // The fields are filled first, because the screen may open later from
                            // onAdClosed.
                            showAdThenOpen();
                        }
                    }));
                }
            }
        }catch (Exception e){

        }
    }


    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(prefs.get(prefs.inrKey));
        // Load failures and ad opening are ignored here, so a failed load only leaves isLoaded()
        // false and later taps take the direct-open path.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdClosed() {
                // The ad is replaced before the screen opens, so the next tap can find a new ad
                // already loading.
                reloadAd();
                openPlayerInfo();
            }
            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    private void showAdThenOpen(){

        // With inrKey set and inrvKey "0", a loaded ad is shown and the screen opens after it
        // closes. If no ad is ready, the screen opens at once. If inrvKey is "1" or inrKey is
        // empty, the screen opens directly.
        if(!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // When isLoaded() is true, only show() is called here. Opening the player screen then
                    // depends on the listener's onAdClosed() callback in createInterstitial.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        // Only the first fallback in the process triggers a reload, and only when
                        // isLoading() is false. Each fallback still opens the player screen.
                        if(isFirstAd && (interstitialAd == null || !interstitialAd.isLoading())){
                            // Cleared before reloadAd so later fallbacks in the process skip the
                            // reload.
                            isFirstAd = false;
                            reloadAd();
                        }

                        openPlayerInfo();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                openPlayerInfo();
            }
        }else{
            openPlayerInfo();
        }
    }


    /**
     * A load is requested only when neither isLoading() nor isLoaded() is true on the current interstitial.
     * Failures are only logged.
     */
    private void requestAd(){

        if(!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // On the reloadAd path the interstitial is new, so neither flag is set and a
                    // request is sent.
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

    private void reloadAd(){

        if(!prefs.get(prefs.inrKey).equalsIgnoreCase("")) {
            if (prefs.get(prefs.inrvKey).equalsIgnoreCase("0")) {
                try {
                    // The new instance gets its own listener from createInterstitial; the old one
                    // is no longer referenced here.
                    interstitialAd = createInterstitial();
                    requestAd();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }


    public void openPlayerInfo(){
        Intent intent = new Intent(PlayerListActivity.this,PlayerInfoActivity.class);
        // Passes the id and name under the extra keys "PlayerId" and "PlayerName".
        intent.putExtra("PlayerId",playerId);
        intent.putExtra("PlayerName",playerName);
        startActivity(intent);
 }

}
