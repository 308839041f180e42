/*
 * Shows one player's profile; the player id and display name arrive as the intent extras
 * "PlayerId" and "PlayerName". onCreate binds each label and value view with a medium or regular
 * typeface, puts the name in the collapsing toolbar, sends the detail request through ApiCaller
 * and adds the banner. showPlayerInfo fills the views from a ResModel answer, loading the photo
 * with Glide and rendering the description as HTML.
 */
package com.syvanix.world;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;

public class PlayerInfoActivity extends BaseActivity {
    private TextView descriptionView, descriptionLabel;
    private TextView statView, statLabel;
    private TextView nameView, nameLabel;
    private TextView dobView, dobLabel;
    private TextView infoView;
    private TextView cityView, cityLabel, bowlingStyleLabel;
    private TextView countryView, countryLabel;
    private TextView roleView, roleLabel;
    private TextView battingStyleLabel, battingStyleView, bowlingStyleView;
    private ImageView playerImage;
    private Bundle intentExtras;
    private String playerId = "", playerName = "";
    private String requestKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_info);


        playerImage = (ImageView) findViewById(R.id.imgTeam);
        // The launching intent has to carry extras: with none, getExtras returns null and the next
        // line throws. A single missing key just yields null.
        intentExtras = getIntent().getExtras();
        playerId = intentExtras.getString("PlayerId");
        playerName = intentExtras.getString("PlayerName");
        descriptionLabel = (TextView) findViewById(R.id.txtDesc);
        descriptionLabel.setTypeface(typefaces.getMediumTypeface());
        cityLabel = (TextView) findViewById(R.id.txtPlayerCity);
        cityLabel.setTypeface(typefaces.getMediumTypeface());
        cityView = (TextView) findViewById(R.id.tvPlayerCity);
        cityView.setTypeface(typefaces.getRegularTypeface());


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        descriptionView = (TextView) findViewById(R.id.tvPlayerDesc);
        descriptionView.setTypeface(typefaces.getRegularTypeface());
        statView = (TextView) findViewById(R.id.tvPlayerStat);
        statView.setTypeface(typefaces.getRegularTypeface());
        statLabel = (TextView) findViewById(R.id.txtPlayerStat);
        statLabel.setTypeface(typefaces.getMediumTypeface());

        nameLabel = (TextView) findViewById(R.id.txtPlayerName);
        nameLabel.setTypeface(typefaces.getMediumTypeface());
        dobLabel = (TextView) findViewById(R.id.txtPlayerDOB);
        dobLabel.setTypeface(typefaces.getMediumTypeface());
        countryLabel = (TextView) findViewById(R.id.txtPlayerCoun);
        countryLabel.setTypeface(typefaces.getMediumTypeface());
        roleLabel = (TextView) findViewById(R.id.txtPlayerRole);
        roleLabel.setTypeface(typefaces.getMediumTypeface());

        battingStyleLabel = (TextView) findViewById(R.id.txtPlayerBatStyle);
        battingStyleLabel.setTypeface(typefaces.getMediumTypeface());
        bowlingStyleLabel = (TextView) findViewById(R.id.txtPlayerBotStyle);
        bowlingStyleLabel.setTypeface(typefaces.getMediumTypeface());
        infoView = (TextView) findViewById(R.id.tvInfo);
        infoView.setTypeface(typefaces.getMediumTypeface());
        nameView = (TextView) findViewById(R.id.tvPlayerName);
        nameView.setTypeface(typefaces.getRegularTypeface());
        dobView = (TextView) findViewById(R.id.tvPlayerDOB);
        dobView.setTypeface(typefaces.getRegularTypeface());
        countryView = (TextView) findViewById(R.id.tvPlayerCoun);
        countryView.setTypeface(typefaces.getRegularTypeface());
        roleView = (TextView) findViewById(R.id.tvPlayerRole);
        roleView.setTypeface(typefaces.getRegularTypeface());

        battingStyleView = (TextView) findViewById(R.id.tvPlayerBatStyle);
        battingStyleView.setTypeface(typefaces.getRegularTypeface());
        bowlingStyleView = (TextView) findViewById(R.id.tvPlayerBotStyle);
        bowlingStyleView.setTypeface(typefaces.getRegularTypeface());


        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Joining with "" turns a null name into the text "null" instead of failing.
        collapsingToolbarLayout.setTitle(playerName + "");
        loadPlayerInfo();
        loadAds();
    }

    public void loadAds() {
        // Same banner rule as the prediction screen: added only when topKey is "0", into the myAds
        // layout.
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.myAds);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            layout.addView(mAdView);
            mAdView.loadAd(adRequest.build());
        }
    }

    private void loadPlayerInfo() {
        // The key is a digest of the Name resource joined with the playr resource, with mre as
        // second argument. It is sent with the player id to the player detail endpoint.
        requestKey = getLabel(getResources().getString(R.string.playr));
        ReqModel reqModel = new ReqModel();
        reqModel.setSame(requestKey);
        reqModel.setPlayer_Id(playerId);
        // Built and not stored; the request depends on what the constructor does with this
        // activity, the payload and the playerInfoScreen constant.
        ApiCaller apiCaller = new ApiCaller(PlayerInfoActivity.this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.playerDetailEndpoint + "/", AppConstants.playerInfoScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }

    public String getDeviceInfo() {

        // Passes the activity itself here, whereas the prediction screen passes the application
        // context.
        return prefs.generateRandomCode(this);
    }

    public String getLabel(String s) {
        return prefs.digest(getResources().getString(R.string.Name) + s, getResources().getString(R.string.mre));
    }

    /**
     * Expects a non-null model whose strings are non-null, since equalsIgnoreCase runs on each
     * getter's result. A non-success answer changes nothing, and an empty photo URL keeps the
     * current image. An empty name leaves every text field unfilled, so the name gates the whole
     * block.
     */
    public void showPlayerInfo(Activity activity, ResModel model) {
        if (model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {
            if (!model.getPlayer_photo().equalsIgnoreCase("")) {
                Glide.with(this).load(model.getPlayer_photo()).into(playerImage);
            }

            if (!model.getPlayer_name().equalsIgnoreCase("")) {
                nameView.setText(model.getPlayer_name());
                dobView.setText(model.getPlayer_dob());
                countryView.setText(model.getPlayer_country());
                roleView.setText(model.getPlayer_role());
                battingStyleView.setText(model.getBatting_style());
                bowlingStyleView.setText(model.getBowling_style());
                statView.setText(model.getPlayer_state());
                cityView.setText(model.getPlayer_city());
                // On API 24 and up the two-argument form with FROM_HTML_MODE_LEGACY is used; older
                // versions have only the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    descriptionView.setText(Html.fromHtml(model.getPlayer_desc(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    descriptionView.setText(Html.fromHtml(model.getPlayer_desc()));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow, enabled in onCreate, finishes the screen; the super call
            // still runs afterwards and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
