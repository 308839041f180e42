/*
 * Tests the live score screen against the harness server's live tree. It covers the first-run
 * share dialog, choosing a match and the default choice, the board's figures and how they follow
 * server changes, the spoken calls and their switches, the full scorecard, refetches as the feed
 * shrinks, and the single poll. resetLive restores the tree before each test and resetStatics
 * clears MainActivityNw's static fields, because both outlive a test in the same JVM. Changes go
 * through change or setOrders: they read a node over HTTP, edit it and PUT it back, then run the
 * looper until the screen shows the result.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live scores (MainActivityNw), the live board and the full scorecard. */
public class LiveScoreTest extends AppHarness {

    /**
     * Texts the board speaks in its Hindi mode for a four, a wicket and a "Drizzle" ball. They are
     * compared for equality with what the shadowed TextToSpeech recorded.
     */
    private static final String HINDI_FOUR = "\u091a\u094b\u0915\u093e \u0906\u092f\u093e \u091a\u094b\u0915\u093e";
    private static final String HINDI_WICKET = "\u0935\u093f\u0915\u0947\u091f \u0917\u092f\u093e \u0935\u093f\u0915\u0947\u091f";
    private static final String HINDI_DRIZZLE = "\u092c\u0942\u0902\u0926\u093e \u092c\u093e\u0902\u0926\u0940 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948 \u0939\u0932\u094d\u0915\u0940 \u0939\u0932\u094d\u0915\u0940 \u092c\u093e\u0930\u093f\u0936 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948";

    /** The server's live tree as this class first saw it; put back before each test. */
    private static String liveTree;
    /**
     * Every MainActivityNw controller a test built, in order, so closeScreens can tear each down.
     * Index 0 is the first screen opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetLive() throws Exception {
        // The first test to run snapshots the whole tree before anything changes it. Every later
        // test PUTs that snapshot back, which undoes the edits made through http().
        if (liveTree == null) {
            liveTree = http("GET", "/.json", null);
        } else {
            http("PUT", "/.json", liveTree);
        }
        // These statics live on in the JVM between tests, so they are cleared as well.
        resetStatics();
    }

    private static void resetStatics() {
        // -1 means no chosen match, so the next screen applies the default-match rule.
        MainActivityNw.selectedMatch = -1;
        MainActivityNw.reloadSuppressed = false;
        MainActivityNw.matches = null;
        MainActivityNw.liveMatchFragment = null;
        MainActivityNw.scorecardFragment = null;
        // Cleared so that interstitialAdShown becomes true only through this test's own wicket.
        MainActivityNw.interstitialAdShown = false;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                // A screen a test already closed itself throws here, which is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    @Test
    public void liveScoresShareDialogMatchListAndChooser() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves fails, and the share
        // answer is then a toast instead of a new screen.
        shadowOf(app).checkActivities(true); // no WhatsApp on this phone
        MainActivityNw live = live(launchMain());

        // checkId is not set yet, so opening the screen shows the first-run share dialog.
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(((TextView) share.findViewById(android.R.id.message)).getText().toString()
                .startsWith("You're first time user"));
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive answer stores checkId 3, which marks the dialog as answered; liveShared
        // sets the same value to skip it.
        assertEquals(3, app.getSharedPreferences("check", Context.MODE_PRIVATE).getInt("checkId", -1));
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());

        until("the default match", () -> text(live, R.id.match_title).equals("IND vs AUS"));
        until("its board", () -> text(live, R.id.score).equals("95/3"));

        ListView rows = chooser(live);
        // The fixture feed holds two matches, listed by title.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("IND vs AUS", rows.getAdapter().getItem(0));
        assertEquals("ENG vs SA", rows.getAdapter().getItem(1));
        assertEquals(0, rows.getCheckedItemPosition());
        // Choosing position 1 switches the title at once, then the new board's score arrives from
        // the server.
        rows.performItemClick(null, 1, 1);
        idle();
        assertEquals("ENG vs SA", text(live, R.id.match_title));
        until("the chosen match's board", () -> text(live, R.id.score).equals("210/4"));
        assertEquals("England 210/4 after 62 overs", text(live, R.id.comment));
    }

    @Test
    public void liveBoardShowsTheScoreboardAndFollowsChanges() throws Exception {
        MainActivityNw live = liveShared();
        // The fixture board is in the second innings: 95 for 3 after 68 balls, chasing 173.
        until("the board", () -> text(live, R.id.score).equals("95/3"));
        assertEquals("Australia need 78 runs in 52 balls", text(live, R.id.comment));
        assertEquals("AUS", text(live, R.id.rateTeam));
        assertEquals("40", text(live, R.id.bhavLeft));
        assertEquals("42", text(live, R.id.bhavRight));
        assertEquals("Sam Clarke *", text(live, R.id.player1));
        assertEquals("41", text(live, R.id.player1_run));
        assertEquals("30", text(live, R.id.player1_balls));
        assertEquals("Jack Hollis", text(live, R.id.player2));
        assertEquals("Rohan Iyer", text(live, R.id.bowler));
        assertEquals("1 0 4 W 1 4", text(live, R.id.thisover));
        assertEquals("15 over", text(live, R.id.session_overs));
        assertEquals("118", text(live, R.id.sessionLeft));
        assertEquals("120", text(live, R.id.overRight));
        assertEquals("22", text(live, R.id.sessionPassLeft));
        assertEquals("25", text(live, R.id.sessionPassRight));
        // 68 balls make 11 overs and 2 balls, so "11.2".
        assertEquals("11.2", text(live, R.id.overs));
        // Current rate is runs × 6 / balls: 95 × 6 / 68 ≈ 8.38, to two places.
        assertEquals("8.38", text(live, R.id.crr));
        assertEquals("78/52", text(live, R.id.need));
        // Required rate is needrun × 6 / remainingballs: 78 × 6 / 52 = 9.0.
        assertEquals("9.0", text(live, R.id.rr));
        assertEquals("4", text(live, R.id.ball));
        assertTrue(spoken().contains(HINDI_FOUR));
        // No wicket yet, so no interstitial.
        assertFalse(MainActivityNw.interstitialAdShown);

        // The score stays 95 but the wickets become 4, so the wait text "95/4" still changes.
        // active_player moves the star and the run count to the other batter.
        change(live, "95/4", "currentball", "Wicket", "wicket", "4", "active_player", "Jack Hollis",
                "lastWicket", "Sam Clarke 41(31)");
        assertEquals("Jack Hollis *", text(live, R.id.player1));
        assertEquals("12", text(live, R.id.player1_run));
        assertEquals("Sam Clarke", text(live, R.id.player2));
        assertEquals("Sam Clarke 41(31)", text(live, R.id.lastWicket));
        assertEquals(HINDI_WICKET, last(spoken()));
        // The interstitial follows the wicket only later, so the flag is waited for rather than
        // read at once.
        until("an interstitial after the wicket", () -> MainActivityNw.interstitialAdShown);
    }

    @Test
    public void fullScorecardShowsTheChosenMatch() throws Exception {
        MainActivityNw live = liveShared();
        until("the matches", () -> text(live, R.id.match_title).equals("IND vs AUS"));
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        View card = MainActivityNw.scorecardFragment.getView();
        // In the second innings the card puts India's figures first: 172/6 after 120 balls, shown
        // as "Overs 20.0".
        until("the scorecard", () -> text(card, R.id.cardTeam1).equals("India"));
        assertEquals("172/6", text(card, R.id.cardScore1));
        assertEquals("Overs 20.0", text(card, R.id.cardOvers1));
        assertEquals("Australia", text(card, R.id.cardTeam2));
        assertEquals("95/3", text(card, R.id.cardScore2));
        assertEquals("Overs 11.2", text(card, R.id.cardOvers2));
        assertEquals("Target 173", text(card, R.id.cardTarget));
        assertEquals("Australia need 78 runs in 52 balls", text(card, R.id.cardStatus));
        assertEquals("World Cup", text(card, R.id.cardSeries));
        assertEquals("Eden Gardens, Kolkata", text(card, R.id.cardVenue));
        // The date node is fetched raw and wrapped as the value of "d", so JSON parsing removes
        // its quotes and escapes before the comparison.
        assertEquals(new JSONObject("{\"d\":" + http("GET", "/liveMatches/101/date.json", null) + "}").getString("d"),
                text(card, R.id.cardDate));
    }

    /** Default match: the order "0" one, else the first; the chooser's tick and a kept choice; first innings card. */
    @Test
    public void defaultMatchAndFirstInningsCard() throws Exception {
        // Match 102 gets order "0", so it must be the default even though 101 comes first in the
        // feed.
        setOrders("1", "0");
        MainActivity main = launchMain();
        shareDone();
        MainActivityNw live = live(main);
        until("the order 0 match", () -> text(live, R.id.match_title).equals("ENG vs SA"));
        until("its team board", () -> text(live, R.id.bhavDrawLeft).equals("120"));
        // Board 102 is the kind that carries draw and second-team rates, so their layout is shown.
        assertEquals(View.VISIBLE, live.findViewById(R.id.bhavDrawLayout).getVisibility());
        assertEquals("125", text(live, R.id.bhavDrawRight));
        assertEquals("SA", text(live, R.id.rateTeam2));
        assertEquals("60", text(live, R.id.bhavTeam2Left));
        assertEquals("62", text(live, R.id.bhavTeam2Right));
        View card = MainActivityNw.scorecardFragment.getView();
        assertEquals("210/4", text(card, R.id.cardScore1));
        assertEquals("Overs 62.0", text(card, R.id.cardOvers1));
        // In the first innings the second team has nothing yet, and the target is empty or "0", so
        // no target line is shown.
        assertEquals("0/0", text(card, R.id.cardScore2));
        assertEquals("", text(card, R.id.cardTarget));

        // The chooser lists by order and ticks the shown match; a choice outlives the refetch.
        ListView rows = chooser(live);
        // The chooser lists matches sorted by order, so the order-"0" match comes first and is
        // ticked.
        assertEquals("ENG vs SA", rows.getAdapter().getItem(0));
        assertEquals(0, rows.getCheckedItemPosition());
        rows.performItemClick(null, 1, 1);
        idle();
        assertEquals("IND vs AUS", text(live, R.id.match_title));
        ActivityController<?> controller = opened.get(0);
        // Pause and resume make the screen fetch the matches again. The chosen index must survive
        // that fetch rather than fall back to the default.
        controller.pause().resume();
        until("the refetch", () -> !live.loadingDialog.isShowing());
        assertEquals("IND vs AUS", text(live, R.id.match_title));
        until("the chosen board", () -> text(live, R.id.score).equals("95/3"));
        // Closed here and the list cleared, so the @After teardown does not close the same screens
        // again.
        closeScreens();
        opened.clear();

        resetStatics();
        // No match has order "0" now. IND vs AUS, first in the feed, is still shown though its
        // order 2 sorts after ENG vs SA's 1, so "first" means the feed's order.
        setOrders("2", "1");
        MainActivityNw again = live(main);
        until("the first match", () -> text(again, R.id.match_title).equals("IND vs AUS"));
        until("its board", () -> text(again, R.id.score).equals("95/3"));
        // Board 101 is the plain kind, so the draw layout is gone.
        assertEquals(View.GONE, again.findViewById(R.id.bhavDrawLayout).getVisibility());
    }

    @Test
    public void boardFigureRules() throws Exception {
        MainActivityNw live = liveShared();
        until("the board", () -> text(live, R.id.score).equals("95/3"));
        // Worked figures: 45 balls is "7.3" overs, 100 × 6 / 45 ≈ 13.33, and 50 × 6 / 30 = 10.0.
        change(live, "100/3", "score", "100", "ballsdone", "45", "needrun", "50", "remainingballs", "30",
                "session_overs", "10 over");
        assertEquals("7.3", text(live, R.id.overs));
        assertEquals("13.33", text(live, R.id.crr));
        assertEquals("10.0", text(live, R.id.rr));
        assertEquals("15", text(live, R.id.sessionPassLeft));
        assertEquals("20", text(live, R.id.sessionPassRight));

        // With no balls left, no required rate is computed, and need shows the raw pair "50/0".
        change(live, "101/3", "score", "101", "remainingballs", "0");
        assertEquals("50/0", text(live, R.id.need));
        assertEquals("", text(live, R.id.rr));

        // First innings with session2 "0": need shows "-", the rate row stays in place but hidden,
        // and the over row is removed from the layout.
        change(live, "102/3", "score", "102", "inning", "1", "session2", "0");
        assertEquals("-", text(live, R.id.need));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.rrLayout).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.overLayout).getVisibility());
    }

    @Test
    public void ballAndSessionCallsFollowLanguageAndSwitches() throws Exception {
        MainActivityNw live = liveShared();
        until("the board", () -> text(live, R.id.score).equals("95/3"));
        List<String> hindi = spoken();
        // The first board speaks its ball and the two session figures.
        assertTrue(hindi.containsAll(List.of(HINDI_FOUR, "118", "120")));

        int before = spoken().size();
        change(live, "96/3", "score", "96");
        // " 4 " after a spoken "4", and a score-only change, add nothing: blanks around a ball do
        // not make it a new one.
        change(live, "97/3", "score", "97", "currentball", " 4 ");
        assertEquals("a repeated ball or session is silent", before, spoken().size());
        change(live, "98/3", "score", "98", "currentball", "Drizzle");
        assertEquals(HINDI_DRIZZLE, last(spoken()));

        // The toggle stores lang = false and switches to English. The whole list being the next
        // three texts shows that spoken() now reads a new engine whose record started empty.
        live.findViewById(R.id.langToggle).performClick();
        assertFalse(live.getSharedPreferences("speech", 0).getBoolean("lang", true));
        change(live, "99/3", "score", "99", "currentball", "No Ball", "session", "119");
        assertEquals(List.of("No Ball No Ball", "119", "120"), spoken());
        change(live, "100/3", "score", "100", "currentball", "Drizzle");
        assertEquals("Drizzle", last(spoken()));

        // Ball calls off: the six is silent, but the session pair is still spoken.
        live.findViewById(R.id.ballUpdateSpeechSwitch).performClick();
        change(live, "101/3", "score", "101", "currentball", "6", "session", "121");
        assertEquals(List.of("121", "120"), tail(spoken(), 2));
        assertFalse(spoken().contains("Six Six Six"));
        // Session calls off as well, so nothing more is spoken.
        live.findViewById(R.id.sessionUpdateSpeechSwitch).performClick();
        int off = spoken().size();
        change(live, "102/3", "score", "102", "currentball", "1", "session", "122");
        assertEquals(off, spoken().size());
    }

    /** A refetch with fewer matches than the chosen index, none readable, or no feed at all. */
    @Test
    public void refetchWithFewerOrNoMatches() throws Exception {
        MainActivityNw live = liveShared();
        until("the matches", () -> text(live, R.id.match_title).equals("IND vs AUS"));
        // Chooses index 1, the second match, and then deletes that match from the feed.
        chooser(live).performItemClick(null, 1, 1);
        http("PUT", "/liveMatches/102.json", "null");
        refetch(live);
        // The refetched feed has one match, so index 1 is out of range and the screen falls back
        // to the one left.
        assertEquals("IND vs AUS", text(live, R.id.match_title));

        // Without an order, the last match can't be read. The refetch must only finish, with no
        // assertion beyond that.
        http("PUT", "/liveMatches/101/order.json", "null");
        refetch(live);

        http("PUT", "/liveMatches.json", "null");
        // With no feed at all, the resume shows "Internet Error" and still closes the loading
        // dialog.
        assertEquals("Internet Error", toastAfter(() -> opened.get(0).pause().resume()));
        until("the loading dialog to go", () -> !live.loadingDialog.isShowing());
    }

    /** Choosing matches leaves one scoreboard poll, every 15 s. */
    @Test
    public void choosingMatchesKeepsOnePoll() {
        MainActivityNw live = liveShared();
        until("the board", () -> text(live, R.id.score).equals("95/3"));
        // Two choices in a row: if each started its own timer, more than one poll would be queued.
        chooser(live).performItemClick(null, 1, 1);
        chooser(live).performItemClick(null, 0, 0);
        int[] polls = {0};
        MainActivityNw.liveMatchFragment.requestQueue.addRequestEventListener((request, event) -> {
            polls[0] += event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : 0;
        });
        // The first 20 s let any startup requests settle before counting begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        polls[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Exactly one request is queued in a 15 s window, so a single poll is running.
        assertEquals(1, polls[0]);
    }

    /** A team board with a non-numeric session or without a rate is skipped, not a crash. */
    @Test
    public void oddTeamBoardIsSkipped() throws Exception {
        setOrders("1", "0");
        MainActivityNw live = liveShared();
        until("the team board", () -> text(live, R.id.bhavDrawLeft).equals("120"));
        JSONObject board = new JSONObject(http("GET", "/scoreboards/102.json", null));
        // An empty session2 shows the draw rate anyway.
        http("PUT", "/scoreboards/102.json", board.put("rateD", "130").put("session2", "").toString());
        until("the new draw rate", () -> text(live, R.id.bhavDrawLeft).equals("130"));
        // Removes the second draw rate while the board is polled, then waits 2.5 s so at least one
        // read sees the board without it.
        http("PUT", "/scoreboards/102/rateD2.json", "null");
        long read = System.nanoTime() + Duration.ofMillis(2500).toNanos();
        until("a database read", () -> System.nanoTime() > read);
        // board still holds rateD2 from the earlier GET, so this PUT restores it. The new value
        // 131 appearing proves polling survived the odd board.
        http("PUT", "/scoreboards/102.json", board.put("rateD", "131").toString());
        until("the next draw rate", () -> text(live, R.id.bhavDrawLeft).equals("131"));
    }

    // ---- helpers ----

    private void refetch(MainActivityNw live) {
        // Pause and resume of the first screen start a refetch, which shows the loading dialog
        // until it ends.
        opened.get(0).pause().resume();
        until("the refetch", () -> !live.loadingDialog.isShowing());
    }

    /** Taps the Live tab of MainActivity and shows the MainActivityNw it starts. */
    private MainActivityNw live(MainActivity main) {
        main.findViewById(R.id.l_loutLive).performClick();
        // The tab starts the activity during the click, so no wait is needed before reading the
        // intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityNw.class.getName(), started.getComponent().getClassName());
        ActivityController<MainActivityNw> controller = Robolectric.buildActivity(MainActivityNw.class, started).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Live scores after the share dialog was once answered. */
    private MainActivityNw liveShared() {
        MainActivity main = launchMain();
        // Set before the screen opens, so no share dialog covers it.
        shareDone();
        return live(main);
    }

    private static void shareDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("check", Context.MODE_PRIVATE)
                .edit().putInt("checkId", 3).commit();
    }

    private static ListView chooser(Activity live) {
        live.findViewById(R.id.chooseMatch).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The chooser is an AlertDialog holding a ListView, and it must be the newest dialog.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return ((AlertDialog) dialog).getListView();
    }

    /** PUTs the fixture board 101 with the given keys changed; waits for the score to show. */
    private static void change(Activity live, String score, String... keysAndValues) throws Exception {
        JSONObject board = new JSONObject(http("GET", "/scoreboards/101.json", null));
        // Arguments alternate key and value. An odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            board.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        http("PUT", "/scoreboards/101.json", board.toString());
        // score is the expected "runs/wickets" text. Every call must change it, or the wait cannot
        // tell that the new board arrived.
        until("the board to show " + score, () -> text(live, R.id.score).equals(score));
        // Runs what the board update posted, such as speech and layout changes, before callers
        // read them.
        idle();
    }

    private static void setOrders(String order101, String order102) throws Exception {
        // The whole feed is replaced in one PUT, so both orders change together.
        JSONObject matches = new JSONObject(http("GET", "/liveMatches.json", null));
        matches.getJSONObject("101").put("order", order101);
        matches.getJSONObject("102").put("order", order102);
        http("PUT", "/liveMatches.json", matches.toString());
    }

    /** What the board's current speech engine was given to speak. */
    private static List<String> spoken() {
        // Reads the board fragment's current engine, so after a language switch only the new
        // engine's calls are returned.
        TextToSpeech tts = MainActivityNw.liveMatchFragment.textToSpeech;
        return shadowOf(tts).getSpokenTextList();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private static List<String> tail(List<String> list, int n) {
        // A view of the last n entries, not a copy.
        return list.subList(list.size() - n, list.size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Raw HTTP to the harness server, using REST paths ending in ".json". The tests PUT "null" to
     * remove a node.
     */
    private static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any answer other than 200 fails the test at once rather than returning an error body.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The body is decoded as UTF-8, which the Hindi texts need.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
