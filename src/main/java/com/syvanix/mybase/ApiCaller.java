package com.syvanix.mybase;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.fragments.PlayerFragment;
import com.syvanix.world.HelpActivity;
import com.syvanix.world.History_Activity;
import com.syvanix.world.LoginActivity;
import com.syvanix.world.MainActivity;
import com.syvanix.world.MorePrediction_Activity;
import com.syvanix.world.PlayerInfoActivity;
import com.syvanix.world.PlayerListActivity;
import com.syvanix.world.PredictGmActivity;
import com.syvanix.world.PredictListActivity;
import com.syvanix.world.RedemActivity;
import com.syvanix.world.RegistrationActivity;
import com.syvanix.world.SplashActivity;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ApiCaller {

    CryptoUtil cryptoUtils;
    AppPrefs keys;
    private String requestType = "";
    private Activity activity;


    public ApiCaller(Activity activity, ReqModel reqModel, String urls, String requstName, String requestKey, String sharedSecret) {

        this.activity = activity;

        // Requests are only sent when no VPN connection is active
        if (!isVpnActive(this.activity)) {

            this.keys = new AppPrefs(this.activity);
            this.cryptoUtils = new CryptoUtil(this.activity);
            this.requestType = requstName;

            if (AppConstants.isNetworkAvailable(activity)) {
                Retrofit retrofit = RetrofitFactory.createRetrofit(urls);

                ApiInterface apiInterface = retrofit.create(ApiInterface.class);
                JSONObject jsnobject = new JSONObject();

                try {

                    if (requstName.equalsIgnoreCase(AppConstants.splashScreen)) {
                        jsnobject.put(keys.mobileNumberKey, reqModel.getMobile());
                    } else if (requstName.equalsIgnoreCase(AppConstants.scheduleScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                    } else if (requstName.equalsIgnoreCase(AppConstants.playerScreen)) {
                        jsnobject.put(keys.teamIdKey, reqModel.getTeam_Id());
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                    } else if (requstName.equalsIgnoreCase(AppConstants.playerListScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());

                    } else if (requstName.equalsIgnoreCase(AppConstants.playerInfoScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.playerIdKey, reqModel.getPlayer_Id());
                    } else if (requstName.equalsIgnoreCase(AppConstants.registerScreen)) {

                        jsnobject.put(keys.mobileKey, reqModel.getMobile());
                        jsnobject.put(keys.txtNameKey, reqModel.getTxtname());
                        jsnobject.put(keys.txtNumberKey, reqModel.getTxtnumber());
                        jsnobject.put(keys.txtPassKey, reqModel.getTxtpass());
                        jsnobject.put(keys.refNumberFromKey, reqModel.getRef_number_from());
                        jsnobject.put(keys.uniqueKey, reqModel.getUnique());
                        jsnobject.put(keys.emailKey, keys.emailKey);

                    } else if (requstName.equalsIgnoreCase(AppConstants.loginScreen)) {

                        jsnobject.put(keys.mobileKey, reqModel.getMobile());
                        jsnobject.put(keys.userContactKey, reqModel.getTxtnumber());
                        jsnobject.put(keys.userPasswordKey, reqModel.getTxtpass());
                        jsnobject.put(keys.imeiKey, reqModel.getDevice_id());
                        jsnobject.put(keys.deviceIdKey, reqModel.getDevice_id());

                    } else if (requstName.equalsIgnoreCase(AppConstants.predictListScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());

                    } else if (requstName.equalsIgnoreCase(AppConstants.helpScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                    } else if (requstName.equalsIgnoreCase(AppConstants.predictScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());
                    } else if (requstName.equalsIgnoreCase(AppConstants.predictSetScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTxtname());
                        jsnobject.put(keys.predictionTeamIdKey, reqModel.getTeam_Id());
                        jsnobject.put(keys.scheduleIdKey, reqModel.getPlayer_Id());
                    } else if (requstName.equalsIgnoreCase(AppConstants.earnCountScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());
                    } else if (requstName.equalsIgnoreCase(AppConstants.historyScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());
                    } else if (requstName.equalsIgnoreCase(AppConstants.earnRequestScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());
                        jsnobject.put(keys.contactKey, reqModel.getMobile());
                        jsnobject.put(keys.amountKey, reqModel.getRef_number_from());
                        jsnobject.put(keys.methodKey, reqModel.getDevice_id());

                    } else if (requstName.equalsIgnoreCase(AppConstants.appListScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                    } else if (requstName.equalsIgnoreCase(AppConstants.winScreen)) {
                        jsnobject.put(keys.sameKey, reqModel.getSame());
                        jsnobject.put(keys.userIdLowerKey, reqModel.getTeam_Id());
                        jsnobject.put(keys.packNameKey, reqModel.getDevice_id());
                    }


                    jsnobject.put(AppPrefs.iduuKey, DateFormatter.formatDate(System.currentTimeMillis(), AppPrefs.dateTimeFormat));

                    String encryptedKey = cryptoUtils.encrypt(requestKey, sharedSecret);

                    String encryptedData = cryptoUtils.encrypt(jsnobject.toString(), requestKey);

                    String payload = buildPayload(encryptedKey, encryptedData);

                    Call<ResModel> calls = apiInterface.getSportResponse(payload);
                    calls.enqueue(new Callback<ResModel>() {

                        @Override
                        public void onResponse(Call<ResModel> call, retrofit2.Response<ResModel> response) {
                            deliverResponse(response.body());
                        }

                        @Override
                        public void onFailure(Call<ResModel> call, Throwable t) {
                            if (!call.isCanceled()) {
                                AppConstants.showMessageDialog(activity, "World Cups", "Oops! This service is taking too much time to respond. please check your internet connection & try again.");
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppConstants.showMessageDialog(activity, "NO INTERNET CONNECTION", "We can not detect any internet connectivity.Please check your internet connection and try again.");
            }
        } else {
            AppConstants.showMessageDialog(activity, "NO INTERNET CONNECTION", "We can not detect any internet connectivity.Please check your internet connection and try again.");
        }


    }


    private String buildPayload(String encryptedKey, String encryptedData) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(AppPrefs.nnpKey, encryptedKey.trim());
            payload.put("ddp", "" + encryptedData.trim());
        } catch (Exception ignored) {
        }
        return payload.toString().trim();
    }


    private void deliverResponse(ResModel resModel) {

        if (resModel != null) {

            if (requestType.equalsIgnoreCase(AppConstants.splashScreen)) {
                ((SplashActivity) activity).handleResponse(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.scheduleScreen)) {
                ((MainActivity) activity).scheduleFragment.showSchedule(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.playerScreen)) {
                ((PlayerFragment) activity).showPlayers(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.playerListScreen)) {
                ((PlayerListActivity) activity).onPlayersLoaded(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.playerInfoScreen)) {
                ((PlayerInfoActivity) activity).showPlayerInfo(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.registerScreen)) {
                ((RegistrationActivity) activity).handleResponse(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.loginScreen)) {
                ((LoginActivity) activity).onLoginResponse(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.predictListScreen)) {
                ((PredictListActivity) activity).onPredictionsLoaded(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.predictScreen)) {
                ((PredictGmActivity) activity).onGamesLoaded(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.helpScreen)) {
                ((HelpActivity) activity).onHelpResponse(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.predictSetScreen)) {
                ((PredictGmActivity) activity).onPredictFailed(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.earnCountScreen)) {
                ((RedemActivity) activity).onBalanceLoaded(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.historyScreen)) {
                ((History_Activity) activity).onHistoryResponse(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.earnRequestScreen)) {
                ((RedemActivity) activity).onRedeemResult(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.appListScreen)) {
                ((MorePrediction_Activity) activity).showPredictions(activity, resModel);
            } else if (requestType.equalsIgnoreCase(AppConstants.winScreen)) {
              ((MorePrediction_Activity) activity).showError(activity, resModel);


            }

        }
    }


    // Returns true when a connected VPN network is detected
    public boolean isVpnActive(Context context) {
        try {
            List<NetworkInfo> mNetworkInfo = new ArrayList<>();
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //If Android Version is greater than LOLLIPOP
                for (Network network : conMgr.getAllNetworks()) {

                    NetworkInfo networkInfo = conMgr.getNetworkInfo(network);
                    if (networkInfo.isConnectedOrConnecting()) {
                        mNetworkInfo.add(networkInfo);
                    }
                }
            } else {
                //If Android Version is Less than LOLLIPOP
                for (NetworkInfo networkInfo : conMgr.getAllNetworkInfo()) {

                    if (networkInfo.isConnectedOrConnecting()) {
                        mNetworkInfo.add(networkInfo);
                    }
                }
            }

            boolean vpnInUse = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (NetworkInfo networkInfo : mNetworkInfo) {
                        vpnInUse |= networkInfo.getType() == ConnectivityManager.TYPE_VPN;
                    }
                } else {
                    List<String> networkList = new ArrayList<String>();

                    try {
                        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                            if (networkInterface.isUp())
                                networkList.add(networkInterface.getName());
                        }
                    } catch (Exception ex) {

                    }
                    vpnInUse = networkList.contains("tun0");
                }
            } catch (Exception ex) {

            }


            return vpnInUse;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
