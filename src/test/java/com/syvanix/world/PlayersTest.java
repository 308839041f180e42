/*
 * Robolectric tests of the team page, the player list and the player profile. The team page is
 * reached from a schedule row, and the list from the home tab's Players button. Grid rows are
 * tapped with real touch events. assertProfileOpened takes the profile intent, checks its PlayerId
 * and PlayerName extras, and requires that no second intent follows.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvanix.fragments.PlayerFragment;

import org.junit.Test;

public class PlayersTest extends AppHarness {

    @Test
    public void teamPlayersFillGridAndPhotoAndOpenProfile() {
        MainActivity main = launchMain();
        RecyclerView matches = main.findViewById(R.id.rclistmatch);
        until("the schedule", () -> matches.getAdapter() != null);
        // The second match: England v South Africa.
        MainScreenTest.row(matches, 1).findViewById(R.id.textmatchtitle).performClick();
        // PlayerFragment is started as an activity by the click, and next returns that instance.
        PlayerFragment team = next(main, PlayerFragment.class);
        assertEquals("England", ((CollapsingToolbarLayout) team.findViewById(R.id.collapsing_toolbar)).getTitle());
        RecyclerView grid = team.findViewById(R.id.rcplayer);
        until("the team's players", () -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Tom Ashby", text(MainScreenTest.row(grid, 0), R.id.roundLetter));
        assertEquals("Will Porter", text(MainScreenTest.row(grid, 1), R.id.roundLetter));
        assertEquals("Ben Marsh", text(MainScreenTest.row(grid, 2), R.id.roundLetter));
        ImageView photo = team.findViewById(R.id.imgTeam);
        // The team photo is set after the players appear, so the test waits until the ImageView
        // has a drawable.
        until("the team photo", () -> photo.getDrawable() != null);

        tap(grid, 2);
        // Grid position 2 is the third player, with id "303".
        assertProfileOpened(team, "303", "Ben Marsh");
    }

    @Test
    public void playerListFillsGridAndOpensProfileOnce() {
        PlayerListActivity list = openPlayerList();
        RecyclerView grid = list.findViewById(R.id.rcplayer);
        assertEquals(13, grid.getAdapter().getItemCount());
        View first = MainScreenTest.row(grid, 0);
        assertEquals("Arjun Mehta", text(first, R.id.roundLetter));
        assertEquals("Sam Clarke", text(MainScreenTest.row(grid, 3), R.id.roundLetter));

        // The interstitial is loaded: the profile opens when it closes, once.
        tap(grid, 3);
        // Position 3 carries id "201". The assertNull inside shows that the profile opened once
        // and not again when the ad closed.
        assertProfileOpened(list, "201", "Sam Clarke");

        // the last player has no name yet: a row recycled for him shows none
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(first), 12);
        assertEquals("", text(first, R.id.roundLetter));
    }

    @Test
    public void playerProfileShowsTheServersDetails() {
        PlayerListActivity list = openPlayerList();
        tap(list.findViewById(R.id.rcplayer), 4);
        PlayerInfoActivity info = next(list, PlayerInfoActivity.class);
        assertEquals("Jack Hollis", ((CollapsingToolbarLayout) info.findViewById(R.id.collapsing_toolbar)).getTitle());
        // The toolbar title is already set from the intent, but the detail fields fill only after
        // the server answers, so the wait checks tvPlayerName.
        until("the profile", () -> text(info, R.id.tvPlayerName).equals("Jack Hollis"));
        assertEquals("30-09-1995", text(info, R.id.tvPlayerDOB));
        assertEquals("Australia", text(info, R.id.tvPlayerCoun));
        assertEquals("Wicket-keeper", text(info, R.id.tvPlayerRole));
        assertEquals("Left-hand bat", text(info, R.id.tvPlayerBatStyle));
        // The expected bowling style is a single dash.
        assertEquals("-", text(info, R.id.tvPlayerBotStyle));
        assertEquals("Victoria", text(info, R.id.tvPlayerStat));
        assertEquals("Melbourne", text(info, R.id.tvPlayerCity));
        // trim drops leading and trailing whitespace, so only the words are compared.
        assertEquals("Wicket-keeper who finishes the innings.", text(info, R.id.tvPlayerDesc).trim());
    }

    /** Home tab, "Players", and the list once the server's answer is in. */
    private static PlayerListActivity openPlayerList() {
        // Returns only after the grid has its adapter, so callers can read rows straight away.
        MainActivity main = launchMain();
        click(main, R.id.l_louthome);
        click(main, R.id.btnPlayer);
        PlayerListActivity list = next(main, PlayerListActivity.class);
        RecyclerView grid = list.findViewById(R.id.rcplayer);
        until("the player list", () -> grid.getAdapter() != null);
        return list;
    }

    private static void assertProfileOpened(Activity from, String id, String name) {
        // The first call takes the queued intent, and the second must find the queue empty.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayerInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("PlayerId"));
        assertEquals(name, started.getStringExtra("PlayerName"));
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** A finger's tap on the grid's row at the adapter position. */
    private static void tap(RecyclerView grid, int position) {
        View row = MainScreenTest.row(grid, position);
        // getLeft and getTop are relative to the row's parent, the grid, so these are grid
        // coordinates of the row's centre. For example, left 0 and width 200 give x = 100.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap, not a scroll or a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any click work the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
