/*
 * Robolectric tests that drive the main screen. They cover tab switching, the Live button, the
 * home tab's semifinal and final lists, the schedule list with its slider and pull to refresh, and
 * opening a team from a schedule row. Most tests change stored preferences between the splash
 * screen and MainActivity so that a chosen branch runs. Each started screen is checked by taking
 * intents off the activity's queue, followed by an assertNull showing that only one intent was
 * queued. The static flags that a click clears are set back before the clicks that depend on them.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvanix.adapters.ScheduleListAdapter;
import com.syvanix.fragments.HomeFragment;
import com.syvanix.fragments.PlayerFragment;
import com.syvanix.fragments.SliderFragment;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppHarness {

    @Test
    public void tabsSwitchFragmentAndHighlight() {
        // Schedule is the tab shown straight after launch, so the first check runs before any
        // click.
        MainActivity main = launchMain();
        assertTab(main, AppConstants.scheduleFragmentTag, "Schedule", R.id.textmymatches);
        click(main, R.id.l_louthome);
        assertTab(main, AppConstants.homeFragmentTag, "Home", R.id.texthome);
        click(main, R.id.l_loutmyprofile);
        assertTab(main, AppConstants.playerFragmentTag, "More", R.id.textmyprofile);
        // Going back to Schedule after two other tabs checks that a hidden fragment is shown again
        // rather than left hidden.
        click(main, R.id.l_loutmymatches);
        assertTab(main, AppConstants.scheduleFragmentTag, "Schedule", R.id.textmymatches);
    }

    @Test
    public void liveOpensLiveScoresOnlyWhenBannerIsOff() {
        MainActivity main = launchMain();
        click(main, R.id.l_loutLive);
        // With the banner preference unset, the Live click queues an intent for MainActivityNw.
        assertEquals(MainActivityNw.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppPrefs prefs = new AppPrefs(main);
        // Setting isBannerKey to "1" turns the same click into a toast. The assertNull shows that
        // no intent was queued this time.
        prefs.put(prefs.isBannerKey, "1");
        click(main, R.id.l_loutLive);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Work In Progress", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsKnockoutsAndPlayersOpensListOnce() {
        MainActivity main = launchMain();
        click(main, R.id.l_louthome);
        RecyclerView semis = main.findViewById(R.id.recSemiFinal);
        RecyclerView finals = main.findViewById(R.id.recFinal);
        // Both lists are non-empty here, so their no-match views must be GONE.
        assertEquals(2, semis.getAdapter().getItemCount());
        assertEquals("India v South Africa at Wankhede Stadium, Mumbai", match(row(semis, 0)));
        assertEquals("Australia v England at Eden Gardens, Kolkata", match(row(semis, 1)));
        assertEquals(1, finals.getAdapter().getItemCount());
        assertEquals("India v Australia at Narendra Modi Stadium, Ahmedabad", match(row(finals, 0)));
        assertEquals(View.GONE, main.findViewById(R.id.tvNoMatch1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgNomatch).getVisibility());

        // The interstitial is loaded: the list opens when it closes, once.
        click(main, R.id.btnPlayer);
        next(main, PlayerListActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptySemifinalsShowNoMatchAndPlayersOpenWithoutAds() {
        SplashActivity splash = launch();
        AppPrefs prefs = new AppPrefs(splash);
        // The final list must already be stored before its JSON can be edited, and the edits must
        // land before MainActivity reads them.
        until("the lists to be stored", () -> !prefs.get(prefs.finalMatchKey).isEmpty());
        // An empty JSON array makes the semifinal list take its "No match found" branch.
        prefs.put(prefs.semiFinalKey, "[]");
        // a final whose date and stadium are not fixed yet
        prefs.put(prefs.finalMatchKey, prefs.get(prefs.finalMatchKey).replaceFirst("]$", ",{\"team_name1\":\"TBC\",\"team_name2\":\"TBC\"}]"));
        // inrvKey holds "1" while MainActivity and its schedule adapter are built. It is switched
        // to "0" only after the adapter exists.
        prefs.put(prefs.inrvKey, "1");
        MainActivity main = next(splash, MainActivity.class);

        // ads turned on after the schedule was built: the first tap builds the ad and opens the team
        RecyclerView matches = main.findViewById(R.id.rclistmatch);
        until("the schedule", () -> matches.getAdapter() != null);
        ScheduleListAdapter.firstAdPending = true; // as in a new process
        prefs.put(prefs.inrvKey, "0");
        // textmatchtitle1 is the second team of row 0 (India v Australia), so Australia opens with
        // id "2".
        row(matches, 0).findViewById(R.id.textmatchtitle1).performClick();
        assertTeamOpened(main, "2", "Australia");
        // Setting the key back to "1" makes the later Players click open the list directly, as the
        // test name says.
        prefs.put(prefs.inrvKey, "1");

        click(main, R.id.l_louthome);
        // With no semifinals, the list is hidden and both placeholders show.
        assertEquals(View.GONE, main.findViewById(R.id.recSemiFinal).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgNomatch1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoMatch1).getVisibility());
        assertEquals("No match found", text(main, R.id.tvNoMatch1));
        RecyclerView finals = main.findViewById(R.id.recFinal);
        assertEquals(View.VISIBLE, finals.getVisibility());
        View fixed = row(finals, 0);
        assertEquals("India v Australia at Narendra Modi Stadium, Ahmedabad", match(fixed));
        // The finals list is not empty, so its placeholder stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.tvNoMatch).getVisibility());
        // its row, recycled for the unfixed final, keeps no date or stadium
        finals.getAdapter().bindViewHolder(finals.getChildViewHolder(fixed), 1);
        assertEquals("TBC v TBC at ", match(fixed));
        assertEquals("", text(fixed, R.id.texttimer));

        click(main, R.id.btnPlayer);
        next(main, PlayerListActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scheduleListsMatchesAndSliderRefreshesAndOpensTeams() throws Exception {
        MainActivity main = launchMain();
        RecyclerView matches = main.findViewById(R.id.rclistmatch);
        until("the schedule", () -> matches.getAdapter() != null);
        // The schedule holds six matches, and the same count is expected again after the refresh.
        assertEquals(6, matches.getAdapter().getItemCount());
        View first = row(matches, 0);
        assertEquals("India v Australia at Eden Gardens, Kolkata", match(first));
        // Row 0 marks team 1 as winner, row 1 marks team 2, and row 2 marks neither. INVISIBLE,
        // unlike GONE, keeps the marker's space in the layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvWin1).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tvWin2).getVisibility());
        assertEquals(View.VISIBLE, row(matches, 1).findViewById(R.id.tvWin2).getVisibility());
        assertEquals(View.INVISIBLE, row(matches, 1).findViewById(R.id.tvWin1).getVisibility());
        assertEquals(View.INVISIBLE, row(matches, 2).findViewById(R.id.tvWin1).getVisibility());
        assertEquals(View.INVISIBLE, row(matches, 2).findViewById(R.id.tvWin2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.probr).getVisibility());
        // India has no logo: its row, recycled for England v South Africa, shows England's
        assertEquals(View.GONE, first.findViewById(R.id.imgteam1logo).getVisibility());
        // Rebinding row 0's holder to position 1 checks that the logo is set back to VISIBLE after
        // India's GONE.
        matches.getAdapter().bindViewHolder(matches.getChildViewHolder(first), 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgteam1logo).getVisibility());

        ViewPager slider = main.findViewById(R.id.slider_pager);
        assertEquals(3, slider.getAdapter().getCount());
        List<String> slides = new ArrayList<>();
        // Collects the ARG_RES_ID argument of every SliderFragment the fragment manager holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SliderFragment) {
                slides.add(f.getArguments().getString("ARG_RES_ID"));
            }
        }
        assertEquals(3, slides.size());
        // The list of slides is the failure message, so a failed check prints every slide's
        // argument.
        assertTrue(slides.toString(), slides.get(0).contains(base() + "/images/slider_1.png"));

        // Pull to refresh asks the server again: a new answer replaces the adapter.
        SwipeRefreshLayout swipe = main.findViewById(R.id.pullToRefresh);
        // The refresh is detected by a new adapter instance, not by content, because the count
        // stays at six.
        RecyclerView.Adapter<?> before = matches.getAdapter();
        pull(swipe);
        // The wait also needs isRefreshing to be false, so the spinner has been turned off once
        // the answer arrived.
        until("the schedule again", () -> matches.getAdapter() != before && !swipe.isRefreshing());
        assertEquals(6, matches.getAdapter().getItemCount());

        // Each side of a row opens that team's players, once.
        row(matches, 0).findViewById(R.id.textmatchtitle1).performClick();
        assertTeamOpened(main, "2", "Australia");
        // linTem1 is the first team's side of row 1 (England v South Africa), which gives England,
        // id "3".
        row(matches, 1).findViewById(R.id.linTem1).performClick();
        assertTeamOpened(main, "3", "England");
    }

    /**
     * Idles the main looper so work posted by the click runs. It then takes the team intent and
     * requires that no second intent follows. The target is PlayerFragment's class name, which is
     * started as an activity.
     */
    private static void assertTeamOpened(MainActivity main, String id, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerFragment.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("TeamId"));
        assertEquals(name, started.getStringExtra("TeamName"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * For each of the three tab tags, the fragment must be added and not hidden exactly when the
     * tag equals the expected one. The tag is the failure message. findFragmentByTag returning
     * null for any tab fails with a NullPointerException. Only the expected label may have the
     * selected colour.
     */
    private static void assertTab(MainActivity main, String tag, String title, int label) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String t : new String[]{AppConstants.homeFragmentTag, AppConstants.scheduleFragmentTag,
                AppConstants.playerFragmentTag}) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(t);
            assertEquals(t, t.equals(tag), fragment.isAdded() && !fragment.isHidden());
        }
        TextView titleView = main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals(title, titleView.getText().toString());
        int selected = main.getResources().getColor(R.color.selected);
        for (int id : new int[]{R.id.texthome, R.id.textmymatches, R.id.textmyprofile}) {
            assertEquals(id == label, ((TextView) main.findViewById(id)).getCurrentTextColor() == selected);
        }
    }

    /** The laid-out row of the adapter position. */
    static View row(RecyclerView list, int position) {
        // Idling lets pending layout run. findViewHolderForAdapterPosition returns null for a row
        // that is not laid out, so the position must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins a row's texts as "team1 v team2 at place", for example "India v Australia at Eden
     * Gardens, Kolkata".
     */
    private static String match(View row) {
        return text(row, R.id.textmatchtitle) + " v " + text(row, R.id.textmatchtitle1) + " at " + text(row, R.id.tvPlace);
    }

    /**
     * What SwipeRefreshLayout does when a pull ends past the threshold: it shows the spinner and
     * tells its listener (Robolectric never draws, so its end-of-animation call can't come).
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reflection on the private mListener field fails with NoSuchFieldException if the support
        // library renames it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, so isRefreshing is true while the listener runs and the
        // refresh test can wait for it to turn false.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Players opens the list when the ad unit came after the home tab; a recreation keeps one set of tabs. */
    @Test
    public void playersWithoutInterstitialAndRecreatedTabs() {
        SplashActivity splash = launch();
        AppPrefs prefs = new AppPrefs(splash);
        // The ad unit is saved once the splash screen has stored it, so it can be blanked and then
        // put back.
        until("the settings to be stored", () -> !prefs.get(prefs.inrKey).isEmpty());
        String unit = prefs.get(prefs.inrKey);
        // The unit is blank while MainActivity and its home tab are built, and it returns only
        // after setup. This makes the unit arrive after the home tab.
        prefs.put(prefs.inrKey, "");
        Intent[] started = new Intent[1];
        // The lambda can capture only effectively final locals, so the intent is passed out
        // through an array element.
        until("MainActivity to start", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // MainActivity is built by hand from the splash screen's own intent, which gives a
        // controller that can recreate it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        prefs.put(prefs.inrKey, unit);
        HomeFragment.showInterstitial = true; // as in a new process
        click(controller.get(), R.id.l_louthome);
        click(controller.get(), R.id.btnPlayer);
        next(controller.get(), PlayerListActivity.class);

        // Recreation rebuilds the activity. Exactly three fragments in container_body shows that
        // restored tabs are not doubled by new ones, and Schedule is the tab shown again.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs += f.getId() == R.id.container_body ? 1 : 0;
        }
        assertEquals(3, tabs);
        assertTab(main, AppConstants.scheduleFragmentTag, "Schedule", R.id.textmymatches);
    }
}
