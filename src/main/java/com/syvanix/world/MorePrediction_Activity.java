/*
 * Shows a list of predictions from the server and sends package names reported to it back to the
 * server. onCreate sets up the toolbar and banner, requests the list through ApiCaller, registers
 * a PackageInstallReceiver for package-added and package-install broadcasts, and then installs the
 * static messageHandler. A message with what 2001 carries a package name, which requestForDevice
 * sends with the user id. showPredictions and showError take a ResModel answer and fill the list,
 * switch to the no-data layout or show a toast.
 */
package com.syvanix.world;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syvanix.adapters.PredictAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.PackageInstallReceiver;
import com.syvanix.mybase.RoundedLetterView;

import java.util.UUID;

public class MorePrediction_Activity extends BaseActivity {

    /**
     * Static so that code outside this activity can post to it. It is replaced each time an
     * instance runs onCreate and cleared in onDestroy.
     */
    public static Handler messageHandler;
    /**
     * Overwritten by each request builder and passed as the request's setSame value, so it holds
     * only the latest key.
     */
    private String requestKey = "";
    private RecyclerView recyclerView;
    /**
     * A random UUID made once in each onCreate; requestForDevice feeds it to both randomFrom
     * calls.
     */
    private String requestId;
    private MorePrediction_Activity thisActivity;
    private TextView headerView, notesView;
    private LinearLayout noDataLayout;

    ImageView navigationIcon, notificationIcon, walletIcon;
    TextView titleView;
    RoundedLetterView notifCountView;

    private void generateRequestId() {
        this.requestId = UUID.randomUUID().toString();
    }

    PackageInstallReceiver packageReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_predit);
        this.thisActivity = this;
        recyclerView = findViewById(R.id.recGm);
        noDataLayout = findViewById(R.id.nodata);
        headerView = findViewById(R.id.tvView);
        notesView = findViewById(R.id.tvNotes);

        // Has to run before any requestForDevice, which reads requestId. setupHandler comes last
        // in onCreate, so no message reaches this instance before the id exists.
        generateRequestId();


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Get More Prediction");
        loadAds();

        loadPredictions();

        // addDataScheme("package") is needed because these broadcasts carry a package: URI;
        // without it the filter matches none of them. Registration failures are swallowed, and
        // onDestroy's own try covers an unregister that then fails.
        try {
            packageReceiver = new PackageInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        } catch (Exception e) {

        }
        setupHandler();
    }


    private void setupHandler() {
        // Created in onCreate, so it runs on the main thread's looper. Returning false lets
        // Handler also run its own handleMessage, which does nothing by default.
        messageHandler =
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Log.i("in app pkg", "handler3");

                        // Every message is logged, but only what 2001 is acted on, and only while
                        // the screen is not finishing and the network is up.
                        if (msg.what == 2001) {
                            if (!isFinishing() && thisActivity != null && AppConstants.isNetworkAvailable(thisActivity)) {

                                String pkg = msg.getData().getString("package");
                                // Records the package being reported.
                                pendingPackage = pkg;
                                requestForDevice(pkg);
                            }
                        }

                        return false;

                    }
                });
    }


    String pendingPackage = "";

    private void requestForDevice(String packageName) {
        // The key joins two randomFrom pieces of requestId, with selectors 1 and 2, around
        // getLabel's digest of the load string resource.
        requestKey = prefs.randomFrom(this.requestId, 1) + getLabel(getResources().getString(R.string.load)) + prefs.randomFrom(requestId, 2);
        ReqModel reqModel = new ReqModel();
        reqModel.setSame(requestKey);
        reqModel.setDevice_id(packageName);
        reqModel.setTeam_Id(prefs.get(prefs.userIdKey));
        // The ApiCaller is built and not stored. The request depends on what its constructor does
        // with this activity, the payload, the download endpoint URL and the winScreen constant.
        ApiCaller apiCaller = new ApiCaller(MorePrediction_Activity.this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.downloadAppEndpoint + "/", AppConstants.winScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }


    public String getLabel(String s) {
        // Digests three joined parts, the dwn resource, the stored user id and s, with the mre
        // resource as second argument. getDisplayText does the same with the Name resource and no
        // user id.
        return prefs.digest(getResources().getString(R.string.dwn) + prefs.get(prefs.userIdKey) + s, getResources().getString(R.string.mre));
    }

    public void loadPredictions() {
        requestKey = getDisplayText(getResources().getString(R.string.Name1));
        ReqModel reqModel = new ReqModel();
        reqModel.setSame(requestKey);
        ApiCaller apiCaller = new ApiCaller(MorePrediction_Activity.this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.applicationListEndpoint + "/", AppConstants.appListScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }

    public String getDeviceInfo() {

        return prefs.generateRandomCode(getApplicationContext());
    }

    public String getDisplayText(String s) {
        return prefs.digest(getResources().getString(R.string.Name) + s, getResources().getString(R.string.mre));
    }

    /**
     * Acts only while the screen is not finishing and the answer's success equals
     * AppConstants.trueValue; any other answer leaves the views unchanged. Any exception, such as
     * a null success or null data, is swallowed.
     */
    public void showPredictions(Activity activity, ResModel model) {
        try {
            if (model != null && !this.isFinishing()) {
                if (model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {
                    // An empty list hides the header, notes and list and shows the no-data layout
                    // instead.
                    if (model.getData().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        if (model.getNote() != null && !model.getNote().equalsIgnoreCase("")) {
                            notesView.setVisibility(View.VISIBLE);
                            String tag = "Notes : - " + model.getNote();
                            notesView.setText(tag);
                        } else {
                            notesView.setVisibility(View.GONE);
                        }
                        // A new layout manager and adapter are set on each call, so a repeat
                        // answer replaces the list rather than adding to it.
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setFocusable(false);
                        PredictAdapter adapter = new PredictAdapter(activity, model.getData());
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                        notesView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Shows the answer's message as a long toast. A null model, a null message or a finishing
     * screen shows nothing.
     */
    public void showError(Activity activity, ResModel model) {
        try {
            if (model != null && !this.isFinishing()) {
                if (model.getMessage() != null) {
                    Toast.makeText(thisActivity, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inflates a custom bar with the given title, a back arrow that finishes the screen, a
     * white-tinted qr image in the wallet slot and the notification icon hidden. It relies on
     * setSupportActionBar and setDisplayShowCustomEnabled(true) having run first, as they do in
     * onCreate.
     */
    public void setupActionBar(String title) {

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);
        titleView = v.findViewById(R.id.action_bar_title);
        titleView.setText(title);
        navigationIcon = v.findViewById(R.id.imgNavigation);
        navigationIcon.setImageResource(R.drawable.ic_back);
        navigationIcon.setVisibility(View.VISIBLE);
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        notificationIcon = v.findViewById(R.id.imgnotification);
        walletIcon = (ImageView) v.findViewById(R.id.iv_wallet);
        walletIcon.setImageResource(R.drawable.qr);
        walletIcon.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.framenotification);

        notifCountView = (RoundedLetterView) v.findViewById(R.id.notif_count);

        notificationIcon.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(v);
    }

    public void loadAds() {
        // The banner is added only when the stored topKey value is "0", and its unit id is read
        // from bnrKey.
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            LinearLayout layout = findViewById(R.id.myAds);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            layout.addView(mAdView);
            mAdView.loadAd(adRequest.build());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handler would otherwise keep this destroyed screen alive.
        messageHandler = null;
        // Unregistering a receiver that never got registered throws IllegalArgumentException, and
        // the catch absorbs that case.
        try {
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
            }
        } catch (Exception e) {

        }
    }
}
