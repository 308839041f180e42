/*
 * An activity that shows a team's players in a two-column grid under a collapsing toolbar titled
 * with the team name. onCreate reads the TeamId and TeamName extras, starts a player request
 * through ApiCaller and may add a banner ad. showPlayers renders a ResModel: it fills the grid,
 * sends item taps to PlayerInfoActivity with that player's id and name, and loads the team photo
 * with Glide.
 */
package com.syvanix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;
import com.syvanix.mybase.PlayerAdapter;
import com.syvanix.mybase.PlayerTouchListener;
import com.syvanix.world.BaseActivity;
import com.syvanix.world.PlayerInfoActivity;
import com.syvanix.world.R;

public class PlayerFragment extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView playerList;
    private ImageView teamImage;
    private LinearLayout adContainer;
    /**
     * Request key from buildTeamName, rebuilt on every loadPlayers call.
     */
    private String sameValue = "";
    /**
     * Set from the TeamId extra in onCreate, before loadPlayers copies it into the request.
     */
    private String teamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_player);

        playerList = (RecyclerView) findViewById(R.id.rcplayer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras; TeamId feeds the request and TeamName the
        // toolbar title.
        teamId = bundle.getString("TeamId");
        teamImage = (ImageView) findViewById(R.id.imgTeam);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // String concatenation turns a missing TeamName into the text "null" instead of passing
        // null.
        collapsingToolbar.setTitle("" + bundle.getString("TeamName"));

        loadPlayers();
        loadAd();
    }

    public void loadAd() {
        // The banner is added only when the topKey value is "0", using the bnrKey value as the
        // unit id; otherwise the myAds container stays empty.
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            adContainer = (LinearLayout) findViewById(R.id.myAds);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adContainer.addView(adView);
            adView.loadAd(adRequest.build());
        }
    }


    private void loadPlayers() {

        //Build Key String from getString calls
        sameValue = buildTeamName(getResources().getString(R.string.team) + getResources().getString(R.string.Name2));

        ReqModel m = new ReqModel();
        // set Key and teamId as request data
        m.setSame(sameValue);
        m.setTeam_Id(teamId);

        // The ApiCaller is not kept, so whatever it does starts from its constructor; the address
        // is the stored base value plus teamDetailEndpoint and a trailing slash.
        new ApiCaller(PlayerFragment.this, m, prefs.get(AppConstants.appBaseName) + prefs.teamDetailEndpoint + "/", AppConstants.playerScreen, getClientId(), prefs.get(AppConstants.selfName));

    }


    public String getClientId() {

        // Each call asks prefs.generateRandomCode for a value, passing this activity as the
        // context.
        return prefs.generateRandomCode(PlayerFragment.this);
    }

    //Giving String to be converted to KEY
    public String buildTeamName(String str) {

        // The digest input is the Name resource followed by str, with the mre resource as the
        // second argument.
        return AppPrefs.digest(getResources().getString(R.string.Name) + str, getResources().getString(R.string.mre));
    }

    /**
     * A null model is ignored. A non-empty data list sets the adapter and a 2-column grid; an
     * empty one leaves the grid as it was but still tries the photo. Every exception is swallowed
     * without logging.
     */
    public void showPlayers(Activity activity, final ResModel model) {
        if (model == null) return;
        try {
            if (model.getData().size() > 0) {
                PlayerAdapter adapter = new PlayerAdapter(PlayerFragment.this, model.getData());
                playerList.setAdapter(adapter);
                GridLayoutManager manager = new GridLayoutManager(PlayerFragment.this, 2);
                playerList.setLayoutManager(manager);

                // The tap handler reads from the final model captured here, so each position maps
                // to the same list the adapter shows.
                playerList.addOnItemTouchListener(new PlayerTouchListener(PlayerFragment.this, new PlayerTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Intent pIntent = new Intent(PlayerFragment.this, PlayerInfoActivity.class);
                        pIntent.putExtra("PlayerId", model.getData().get(position).getPlayer_id());
                        pIntent.putExtra("PlayerName", model.getData().get(position).getPlayer_name());
                        startActivity(pIntent);
                    }
                }));

            }

            // An empty photo value skips the load and keeps the image already in teamImage.
            if (!model.getTeam_photo().equalsIgnoreCase("")){
                Glide.with(PlayerFragment.this).load(model.getTeam_photo()).into(teamImage);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes this activity, and super is still called for every item.
        if (id == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }

}
