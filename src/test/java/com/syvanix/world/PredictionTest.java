/*
 * Drives the prediction screens from the logged-in menu: each test opens a screen through a menu
 * row, reads its list rows and taps their buttons, checking the toast each tap produces and what a
 * reopened screen shows. Within a test, each tap builds on the earlier ones. A saved prediction
 * lowers the count left, marks the match as predicted and adds it to the prediction list, so the
 * order of taps matters. Timing checks advance the main looper's clock with idleFor so the
 * countdown timers tick without real waiting.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Predicting today's matches, the user's predictions, more predictions. */
public class PredictionTest extends AppHarness {

    @Test
    public void predictShowsTodaysMatchesSendsPredictionAndOpensMore() {
        // a phone in Spanish: the server's "PM" still reads as the afternoon
        Locale phone = Locale.getDefault();
        // The caller's default locale is saved just above and restored in the finally block, so
        // the Spanish setting cannot leak into other tests even when an assertion fails.
        Locale.setDefault(new Locale("es"));
        try {
            MainActivity main = loggedInMore();
            PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
            View first = row(predict, R.id.recGm, 0);
            // tvPredict shows the predictions left for today, 2 here, while the list holds 3
            // matches; this gap is what lets a third prediction be refused in the next test.
            assertEquals("2", text(predict, R.id.tvPredict));
            assertEquals(3, ((RecyclerView) predict.findViewById(R.id.recGm)).getAdapter().getItemCount());
            assertEquals("India", text(first, R.id.textteam1name));
            assertEquals("England", text(first, R.id.textteam2name));
            assertEquals("M. Chinnaswamy Stadium, Bengaluru", text(first, R.id.tvPlace));
            // the match starts 2 h after the server's start-up minute: the countdown shows under 2 h
            until("the countdown", () -> text(first, R.id.texttimer).matches("1:\\d+:\\d+"));

            // tvPred1 predicts the row's first team, and the toast names that team.
            assertEquals("Your prediction for India is saved", toastAfter(() -> first.findViewById(R.id.tvPred1).performClick()));

            // After More is tapped, next expects MorePrediction_Activity to be the activity the
            // predict screen started.
            click(predict, R.id.btnMore);
            next(predict, MorePrediction_Activity.class);

            // the countdown runs for the time left, so it never counts below zero (the looper's
            // clock passes kick-off here; the wall clock that the row reads again does not)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2).plusSeconds(5));
            // After looper time has passed kick-off, the text must still be plain digits in h:m:s
            // form, so a negative value with a minus sign fails the match. The shown text is the
            // assertion message, so a failure reports what was displayed.
            assertTrue(text(first, R.id.texttimer), text(first, R.id.texttimer).matches("\\d+:\\d+:\\d+"));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /**
     * Two predictions are allowed per day. The first tap on a match saves, a second tap on the
     * same match is refused, a second match saves, and a third match is refused because none are
     * left.
     */
    @Test
    public void serverRefusesRepeatedAndExtraPredictionsThenMarksThem() {
        MainActivity main = loggedInMore();
        PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View first = row(predict, R.id.recGm, 0);
        assertEquals("Your prediction for India is saved", toastAfter(() -> first.findViewById(R.id.tvPred1).performClick()));
        // This taps the other side of the match predicted just before and is still refused, so the
        // refusal is per match, not per team.
        assertEquals("You have already predicted this match", toastAfter(() -> first.findViewById(R.id.tvPred2).performClick()));
        View second = row(predict, R.id.recGm, 1);
        assertEquals("Your prediction for South Africa is saved", toastAfter(() -> second.findViewById(R.id.tvPred2).performClick()));
        View third = row(predict, R.id.recGm, 2);
        // The third distinct match is refused because the 2 predictions shown on opening are used
        // up.
        assertEquals("No predictions left for today", toastAfter(() -> third.findViewById(R.id.tvPred1).performClick()));

        // opened again: none left, the predicted matches marked and their buttons gone
        PredictGmActivity again = openRow(main, R.id.linPredict, PredictGmActivity.class);
        // Position 1 is the second match, one of the two predicted; position 2 was refused and so
        // stays open.
        View predicted = row(again, R.id.recGm, 1);
        assertEquals("0", text(again, R.id.tvPredict));
        assertEquals("Predicted", text(predicted, R.id.texttimer));
        assertEquals(View.GONE, predicted.findViewById(R.id.tvPred1).getVisibility());
        View open = row(again, R.id.recGm, 2);
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvPred1).getVisibility());
        until("the countdown", () -> text(open, R.id.texttimer).matches("\\d+:\\d+:\\d+"));
        // the row with the countdown, recycled for a predicted match, stops counting
        RecyclerView list = again.findViewById(R.id.recGm);
        // Binding position 1 into the holder that shows row 2 recycles it for a predicted match.
        // The 2 s of looper time afterwards would let a timer left from the earlier binding
        // overwrite "Predicted" if rebinding did not stop it.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(open), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Predicted", text(open, R.id.texttimer));
    }

    /**
     * The prediction list starts with the no-data view and the list hidden. After two predictions,
     * it shows both matches in list order, each with its own logos and blinking side.
     */
    @Test
    public void predictionListShowsNoDataThenThePredictedMatch() {
        MainActivity main = loggedInMore();
        PredictListActivity empty = openRow(main, R.id.linPreList, PredictListActivity.class);
        until("the no-data layout", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.recList).getVisibility() == View.GONE);

        PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View first = row(predict, R.id.recGm, 0);
        // The first match is predicted for its second team and the second match for its first, so
        // the blinking logo sits on opposite sides in the two rows.
        toastAfter(() -> first.findViewById(R.id.tvPred2).performClick());
        View second = row(predict, R.id.recGm, 1);
        toastAfter(() -> second.findViewById(R.id.tvPred1).performClick());

        PredictListActivity list = openRow(main, R.id.linPreList, PredictListActivity.class);
        View predicted = row(list, R.id.recList, 0);
        RecyclerView rows = list.findViewById(R.id.recList);
        // Only the two saved predictions are listed; the third match was never predicted.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("India", text(predicted, R.id.textmatchtitle));
        assertEquals("England", text(predicted, R.id.textmatchtitle1));
        assertEquals("M. Chinnaswamy Stadium, Bengaluru", text(predicted, R.id.tvPlace));
        assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());
        // India and South Africa have no logo; the predicted side's logo blinks
        View other = row(list, R.id.recList, 1);
        // In row 0, team 1 has no logo, so its image is gone; team 2 is the predicted side, so its
        // image carries an animation.
        assertEquals(View.GONE, predicted.findViewById(R.id.imgteam1logo).getVisibility());
        assertNotNull(predicted.findViewById(R.id.imgteam2logo).getAnimation());
        assertEquals(View.GONE, other.findViewById(R.id.imgteam2logo).getVisibility());
        assertNotNull(other.findViewById(R.id.imgteam1logo).getAnimation());

        // each row recycled for the other match shows that match's logos and blinking side
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(predicted), 1);
        // Swapping the two holders' positions checks that a bind sets visibility and clears the
        // animation for every logo, not only the ones the new match needs.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(other), 0);
        // Holder "predicted" now shows the second match: its first logo is visible again and its
        // second, no longer the predicted side, has no animation.
        assertEquals(View.VISIBLE, predicted.findViewById(R.id.imgteam1logo).getVisibility());
        assertNull(predicted.findViewById(R.id.imgteam2logo).getAnimation());
        assertEquals(View.VISIBLE, other.findViewById(R.id.imgteam2logo).getVisibility());
        assertNull(other.findViewById(R.id.imgteam1logo).getAnimation());
    }

    /**
     * The more-predictions screen lists three apps. The link button copies a store address built
     * from the package name, and the copy icon copies the package name alone. A package-added
     * broadcast while the screen is open credits points once per package.
     */
    @Test
    public void morePredictionsListsAppsCopiesAndCreditsAnInstall() {
        MorePrediction_Activity more = openRow(loggedInMore(), R.id.linMore, MorePrediction_Activity.class);
        View app = row(more, R.id.recGm, 0);
        assertEquals(3, ((RecyclerView) more.findViewById(R.id.recGm)).getAdapter().getItemCount());
        assertEquals("Score Buddy", text(app, R.id.tvName));
        assertEquals("com.example.scorebuddy", text(app, R.id.tvPackage));
        assertEquals("Notes : - Install an app from this list while this screen is open to earn points. Each app pays once.",
                text(more, R.id.tvNotes));

        assertEquals("Copy and Paste on Browser", toastAfter(() -> app.findViewById(R.id.btnlink).performClick()));
        // The copied address ends in the package name as its id query parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scorebuddy", clipboard());
        assertEquals("Copy find on Play Store", toastAfter(() -> app.findViewById(R.id.imgCopy).performClick()));
        assertEquals("com.example.scorebuddy", clipboard());

        assertEquals("You got 10 points for installing Score Buddy", toastAfter(() -> installed("com.example.scorebuddy")));
        // A second install broadcast for the same package is refused, as the note on screen says
        // each app pays once.
        assertEquals("You have already got points for Score Buddy", toastAfter(() -> installed("com.example.scorebuddy")));
    }

    /**
     * Reads the text of the first item of the application's current clip. If nothing was copied,
     * getPrimaryClip returns null and the call throws, which fails the test.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Sends the system package-added broadcast with a "package:" data URI, the form a real install
     * uses, so a receiver registered for that action gets the package name from the intent data.
     */
    private static void installed(String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }
}
