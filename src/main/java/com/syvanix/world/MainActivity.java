/*
 * Runs the app's main screen. It hosts three fragments (home, schedule and more) in one container
 * and switches between them by hiding and showing, never by replacing. A live tab either opens
 * MainActivityNw or shows a toast, depending on a stored flag. The custom action bar and an
 * optional banner are set up here as well. The static selectedTab and the currentTab string decide
 * which tab updateSelectedTab and switchTab show. switchTab skips a tab that selectedTab says is
 * already shown. onCreate builds the action bar before setupFragments, because switchTab writes to
 * action_bar_title and notif_count.
 */
package com.syvanix.world;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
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
import com.syvanix.fragments.HomeFragment;
import com.syvanix.fragments.OtherFragment;
import com.syvanix.fragments.ScheduleFragment;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.RoundedLetterView;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so all instances share it. A value of 0 makes updateSelectedTab hide every fragment
     * first. Callers update it only after switchTab, which compares against the old value.
     */
    public static int selectedTab = 0;

    /**
     * homeTabLabel and matchesTabLabel point at the same views as homeLabel and matchesLabel.
     */
    TextView homeTabLabel, matchesTabLabel;

    TextView homeLabel;
    TextView matchesLabel;
    TextView profileLabel;
    TextView liveLabel;

    ImageView homeIcon;
    ImageView matchesIcon;
    ImageView profileIcon;
    ImageView liveIcon;

    HomeFragment homeFragment;
    public ScheduleFragment scheduleFragment;
    OtherFragment profileFragment;

    TextView action_bar_title;
    RoundedLetterView notif_count;

    ImageView imgNavigation;
    ImageView imgnotification;
    ImageView iv_wallet;
    FragmentTransaction transaction;
    FragmentManager fm;

    LinearLayout ad;

    /**
     * The starting value "Schedule" picks the first tab only if it matches homeTitle or
     * scheduleTitle in updateSelectedTab. Any other value falls back to home.
     */
    String currentTab = "Schedule";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resetting is needed because a static value left by an earlier instance could make
        // switchTab treat the starting tab as already shown and skip it.
        selectedTab = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Runs before setupFragments because switchTab sets action_bar_title and may hide
        // notif_count.
        initActionBar("Schedule");
        homeLabel = (TextView) findViewById(R.id.texthome);
        liveLabel = (TextView) findViewById(R.id.textLive);
        matchesLabel = (TextView) findViewById(R.id.textmymatches);
        profileLabel = (TextView) findViewById(R.id.textmyprofile);


        homeIcon = (ImageView) findViewById(R.id.imghome);
        matchesIcon = (ImageView) findViewById(R.id.imgmymatches);
        profileIcon = (ImageView) findViewById(R.id.imgmyprofile);
        liveIcon = (ImageView) findViewById(R.id.imgLive);

        homeTab = (LinearLayout) findViewById(R.id.l_louthome);
        homeTabLabel = (TextView) findViewById(R.id.texthome);
        matchesTab = (LinearLayout) findViewById(R.id.l_loutmymatches);
        matchesTabLabel = (TextView) findViewById(R.id.textmymatches);

        profileTab = (LinearLayout) findViewById(R.id.l_loutmyprofile);
        liveTab = (LinearLayout) findViewById(R.id.l_loutLive);


        homeTab.setOnClickListener(this);
        matchesTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored isBannerKey of "0", ignoring case, opens MainActivityNw. Any other
                // value only shows a toast.
                if (prefs.get(prefs.isBannerKey).equalsIgnoreCase("0"))
                {
                    Intent intent = new Intent(MainActivity.this,
                            MainActivityNw.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(MainActivity.this, "Work In Progress", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // The fragments are created once and added together; the tabs afterwards only hide and
        // show them. After a recreation the manager already holds them, so those are taken again.
        fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentByTag(AppConstants.homeFragmentTag);
        scheduleFragment = (ScheduleFragment) fm.findFragmentByTag(AppConstants.scheduleFragmentTag);
        profileFragment = (OtherFragment) fm.findFragmentByTag(AppConstants.playerFragmentTag);
        // Only the home fragment is checked. If it is missing, all three fragments are created
        // new, which keeps them consistent with the single add block in setupFragments.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            scheduleFragment = new ScheduleFragment();
            profileFragment = new OtherFragment();
        }

        setupFragments();

        loadAd();

    }


    public void loadAd() {
        if (prefs.get(prefs.topKey).equalsIgnoreCase("0")) {
            ad = (LinearLayout) findViewById(R.id.myAds);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefs.get(prefs.bnrKey));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            ad.addView(adView);
            adView.loadAd(adRequest.build());
        }
    }

    /**
     * Adds the fragments when needed, commits, then picks the visible tab. The add is committed
     * before the hide and show transactions that updateSelectedTab issues, so those apply to
     * fragments already in the manager.
     */
    public void setupFragments() {
        transaction = fm.beginTransaction();
        // All three fragments share container_body, so every one except the current tab has to
        // stay hidden. Restored fragments are added already.
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.container_body, homeFragment, AppConstants.homeFragmentTag);
            transaction.add(R.id.container_body, scheduleFragment, AppConstants.scheduleFragmentTag);
            transaction.add(R.id.container_body, profileFragment, AppConstants.playerFragmentTag);
        }
        transaction.commit();
        updateSelectedTab();
    }


    /**
     * Each hide is its own transaction on the same manager, so they apply in the order committed,
     * and before the show that switchTab commits next.
     */
    private void hideFragments() {
        getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(scheduleFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(profileFragment).commit();
    }

    /**
     * Maps currentTab to a choice and shows the matching fragment. For example, currentTab equal
     * to scheduleTitle gives choice 1: the schedule fragment is shown and selectedTab becomes
     * scheduleTabId. playerTitle and any unmatched value fall to the default case, which shows
     * home.
     */
    public void updateSelectedTab() {
        if (selectedTab == 0) {
            hideFragments();
        }
        int tabChoice = -1;
        if (currentTab.equalsIgnoreCase(AppConstants.homeTitle)) {
            tabChoice = 2;
        } else if (currentTab.equalsIgnoreCase(AppConstants.scheduleTitle)) {
            tabChoice = 1;
        }


        switch (tabChoice) {

            case 1:
                switchTab(this, AppConstants.scheduleFragmentTag, AppConstants.scheduleTabId);
                selectedTab = AppConstants.scheduleTabId;
                highlightTab(matchesIcon, matchesLabel);
                break;
            case 2:
                switchTab(this, AppConstants.homeFragmentTag, AppConstants.homeTabId);
                selectedTab = AppConstants.homeTabId;
                highlightTab(homeIcon, homeLabel);
                break;

            default:
                switchTab(this, AppConstants.homeFragmentTag, AppConstants.homeTabId);
                selectedTab = AppConstants.homeTabId;
                highlightTab(homeIcon, homeLabel);
                break;
        }
    }

    /**
     * The third parameter shadows the static field, so the guards read the static field through
     * this.selectedTab. Each block runs only when the requested tab is not already current. It
     * hides all three fragments, shows one, highlights its tab and sets the title.
     */
    public void switchTab(Activity mActivity, String fragmentTag, int selectedTab) {
        if (fragmentTag.equals(AppConstants.homeFragmentTag) && this.selectedTab != AppConstants.homeTabId) {
            hideFragments();
            getSupportFragmentManager().beginTransaction().show(homeFragment).commit();
            highlightTab(homeIcon, homeLabel);
            action_bar_title.setText("Home");
        }

        if (fragmentTag.equals(AppConstants.scheduleFragmentTag) && this.selectedTab != AppConstants.scheduleTabId) {
            hideFragments();
            getSupportFragmentManager().beginTransaction().show(scheduleFragment).commit();
            highlightTab(matchesIcon, matchesLabel);
            action_bar_title.setText("Schedule");
            // The badge is hidden when the schedule or more tab is shown. Showing home leaves it
            // as it was.
            notif_count.setVisibility(View.GONE);

        }


        if (fragmentTag.equals(AppConstants.playerFragmentTag) && this.selectedTab != AppConstants.playerTabId) {
            hideFragments();
            getSupportFragmentManager().beginTransaction().show(profileFragment).commit();
            highlightTab(profileIcon, profileLabel);
            action_bar_title.setText("More");
            notif_count.setVisibility(View.GONE);

        }

    }

    /**
     * Clears every tab's colour first, so that only the given icon and label end up in the
     * selected colour.
     */
    public void highlightTab(ImageView selectedImgView, TextView selectedLabel) {
        resetTabColors();
        selectedLabel.setTextColor(getResources().getColor(R.color.selected));
        selectedImgView.setColorFilter(getResources().getColor(R.color.selected));
    }

    /**
     * The live icon is greyed along with the three switchable tabs.
     */
    private void resetTabColors() {
        homeLabel.setTextColor(getResources().getColor(R.color.unselected));
        matchesLabel.setTextColor(getResources().getColor(R.color.unselected));
        profileLabel.setTextColor(getResources().getColor(R.color.unselected));


        homeIcon.setColorFilter(getResources().getColor(R.color.unselected));
        matchesIcon.setColorFilter(getResources().getColor(R.color.unselected));
        profileIcon.setColorFilter(getResources().getColor(R.color.unselected));
        liveIcon.setColorFilter(getResources().getColor(R.color.unselected));


    }

    LinearLayout homeTab, matchesTab, profileTab, liveTab;

    /**
     * Unlike the other screens, the navigation icon here gets no image or click action. The wallet
     * icon is the entry point to the camera permission flow.
     */
    public void initActionBar(String title) {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_home, null);
        action_bar_title = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        action_bar_title.setText(title);

        imgNavigation = (ImageView) mCustomView.findViewById(R.id.imgNavigation);
        imgnotification = (ImageView) mCustomView.findViewById(R.id.imgnotification);
        iv_wallet = (ImageView) mCustomView.findViewById(R.id.iv_wallet);
        iv_wallet.setImageResource(R.drawable.qr);
        iv_wallet.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        FrameLayout notification = (FrameLayout) mCustomView.findViewById(R.id.framenotification);

        notif_count = (RoundedLetterView) mCustomView.findViewById(R.id.notif_count);

        imgnotification.setVisibility(View.GONE);

        getSupportActionBar().setCustomView(mCustomView);

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below Marshmallow permissions are granted at install time, otherwise they must be requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    onCameraPermitted(MainActivity.this);
                } else {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 100 identifies this camera request when the permission
                        // result comes back.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        onCameraPermitted(MainActivity.this);

                    }

                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case sets currentTab, calls switchTab and only then updates selectedTab. Updating
        // selectedTab first would make switchTab see the tab as current and skip showing it.
        switch (v.getId()) {
            case R.id.l_louthome:

                currentTab = AppConstants.homeTitle;
                switchTab(this, AppConstants.homeFragmentTag, AppConstants.homeTabId);
                selectedTab = AppConstants.homeTabId;

                break;


            case R.id.l_loutmymatches:

                currentTab = AppConstants.scheduleTitle;
                switchTab(this, AppConstants.scheduleFragmentTag, AppConstants.scheduleTabId);
                selectedTab = AppConstants.scheduleTabId;

                break;


            case R.id.l_loutmyprofile:


                currentTab = AppConstants.playerTitle;
                switchTab(this, AppConstants.playerFragmentTag, AppConstants.playerTabId);
                selectedTab = AppConstants.playerTabId;

                break;


        }


    }


    private void onCameraPermitted(MainActivity activity) {
    }

}
