/*
 * Loads a native library and uses its methods to decrypt a server base name and a self name into
 * prefs, then asks the server for app settings. The request carries a hash of two resource
 * strings. On a successful reply, handleResponse stores the links, flags, ad codes and serialized
 * match lists in prefs and then schedules MainActivity after a delay. If the reply is not a
 * success, no navigation is scheduled and the splash stays on screen. RegistrationActivity later
 * reads the base name and self name written here.
 */
package com.syvanix.world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvanix.Models.FinalMatch;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.Models.Semifinal;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.CryptoUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Set once in onCreate and sent as the request's mobile value.
     */
    private String encodedRequest = "";
    // holds the delayed start of MainActivity, removed if the splash is destroyed first
    private final Handler handler = new Handler();


    static {
        // Runs when the class is first loaded, before any native method below can be called. If
        // the library is missing, loading fails here.
        System.loadLibrary("commons");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Both decrypt calls use the key from Mykrip(). The values must be stored before the
        // ApiCaller call below reads them back from prefs.
        prefs.put(AppConstants.appBaseName,CryptoUtil.decrypt(uptr(),Mykrip()));
        prefs.put(AppConstants.selfName,CryptoUtil.decrypt(krip(),Mykrip()));

        // The Name and No strings are joined, then hashed with the splash-specific prefix from
        // R.string.and.
        encodedRequest = encrypt(getResources().getString(R.string.Name)+getResources().getString(R.string.No));

        ReqModel reqModel = new ReqModel();
        reqModel.setMobile(encodedRequest);

        // The URL is the base name stored above, the ads-account endpoint and a trailing slash.
        new ApiCaller(SplashActivity.this, reqModel, prefs.get(AppConstants.appBaseName) +prefs.adsAccountEndpoint+"/", AppConstants.splashScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));

    }
    public String getDeviceInfo() {
        return prefs.generateRandomCode(getApplicationContext());
    }

    public String encrypt(String value) {
        return prefs.digest(getResources().getString(R.string.and)+value, getResources().getString(R.string.mre));
    }

    /**
     * The delay is 5000 ms, about 5 seconds. finish() keeps back navigation from returning to the
     * splash. onDestroy removes the pending start.
     */
    public void openMainAfterDelay(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 5000);
    }

    public void handleResponse(Activity mActivity, ResModel resModel) {
        try {
            if (resModel != null && !isFinishing()) {
                // getSuccess() is called on the reply itself, so a null success throws, is caught
                // below and leaves the splash open.
                if (resModel.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {

                    // set Policy Link in pref
                    prefs.put(prefs.privacyPolicyLinkKey,resModel.getPrivacy_policy_link());

                    // set Link in pref
                    prefs.put(prefs.linkKey,resModel.getLink());

                    prefs.put(prefs.hideLinkKey,resModel.getHide_link());

                    //set subscribeLink in pref
                    prefs.put(prefs.subscribeLinkKey,resModel.getSabscriblink());

                    prefs.put(prefs.hideSubscribeLinkKey,resModel.getHide_subscriblink());

                    //set inr in pref
                    prefs.put(prefs.inrvKey,resModel.getInr());

                    //set inactive_all in pref
                    prefs.put(prefs.inactiveAllKey,resModel.getInactive_all());

                    //set is_banner in pref
                    prefs.put(prefs.isBannerKey,resModel.getIs_banner());

                    prefs.put(prefs.topKey,resModel.getTop());

                    prefs.put(prefs.bottomKey,resModel.getBottom());


                    // Each entry's type picks one key. A later entry of the same type overwrites
                    // an earlier one, and unknown types are ignored. A null data list throws here,
                    // before the match lists are saved.
                    for (int i = 0; i < resModel.getData().size(); i++) {
                        if (resModel.getData().get(i).getType().equalsIgnoreCase("interstial")) {
                            // set interstitial ads code in pref
                            prefs.put(prefs.inrKey,resModel.getData().get(i).getAds_code());
                        } else if (resModel.getData().get(i).getType().equalsIgnoreCase("banner")) {
                            // set banner ads code in pref
                            prefs.put(prefs.bnrKey,resModel.getData().get(i).getAds_code());
                        } else if (resModel.getData().get(i).getType().equalsIgnoreCase("native")) {
                            // set native ads code in pref
                            prefs.put(prefs.ntvKey, resModel.getData().get(i).getAds_code());
                        }
                    }

                    // The TypeTokens carry the generic element types, so Gson serializes each list
                    // by its declared element class.
                    Type typeForSemiFinal = new TypeToken<List<Semifinal>>() {}.getType();
                    Type typeForFinalMatch = new TypeToken<List<FinalMatch>>() {}.getType();

                    prefs.put(prefs.semiFinalKey,new Gson().toJson(resModel.getSemi_final(),typeForSemiFinal));
                    prefs.put(prefs.finalMatchKey,new Gson().toJson(resModel.getFinal_match(),typeForFinalMatch));

                    // Reached only when every put above succeeded without throwing.
                    openMainAfterDelay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and runnable on this handler, including the
        // delayed start of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * These three methods are implemented in the commons library loaded in the static block.
     */
    public native String uptr();
    public native String krip();
    public native String Mykrip();
}
