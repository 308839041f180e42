package com.syvanix.world;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12, 13 and 16: predicting today's matches, the user's predictions, more predictions. */
public class PredictionTest extends AppHarness {

    @Test
    public void predictShowsTodaysMatchesSendsPredictionAndOpensMore() {
        MainActivity main = loggedInMore();
        PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View first = row(predict, R.id.recGm, 0);
        assertEquals("2", text(predict, R.id.tvPredict));
        assertEquals(3, ((RecyclerView) predict.findViewById(R.id.recGm)).getAdapter().getItemCount());
        assertEquals("India", text(first, R.id.textteam1name));
        assertEquals("England", text(first, R.id.textteam2name));
        assertEquals("M. Chinnaswamy Stadium, Bengaluru", text(first, R.id.tvPlace));
        // the match starts 2 h after the server's start-up minute: the countdown shows under 2 h
        until("the countdown", () -> text(first, R.id.texttimer).matches("1:\\d+:\\d+"));

        assertEquals("Your prediction for India is saved", toastAfter(() -> first.findViewById(R.id.tvPred1).performClick()));

        click(predict, R.id.btnMore);
        next(predict, MorePrediction_Activity.class);
    }

    @Test
    public void serverRefusesRepeatedAndExtraPredictionsThenMarksThem() {
        MainActivity main = loggedInMore();
        PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View first = row(predict, R.id.recGm, 0);
        assertEquals("Your prediction for India is saved", toastAfter(() -> first.findViewById(R.id.tvPred1).performClick()));
        assertEquals("You have already predicted this match", toastAfter(() -> first.findViewById(R.id.tvPred2).performClick()));
        View second = row(predict, R.id.recGm, 1);
        assertEquals("Your prediction for South Africa is saved", toastAfter(() -> second.findViewById(R.id.tvPred2).performClick()));
        View third = row(predict, R.id.recGm, 2);
        assertEquals("No predictions left for today", toastAfter(() -> third.findViewById(R.id.tvPred1).performClick()));

        // opened again: none left, the predicted matches marked and their buttons gone
        PredictGmActivity again = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View predicted = row(again, R.id.recGm, 1);
        assertEquals("0", text(again, R.id.tvPredict));
        assertEquals("Predicted", text(predicted, R.id.texttimer));
        assertEquals(View.GONE, predicted.findViewById(R.id.tvPred1).getVisibility());
        View open = row(again, R.id.recGm, 2);
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvPred1).getVisibility());
        until("the countdown", () -> text(open, R.id.texttimer).matches("\\d+:\\d+:\\d+"));
    }

    @Test
    public void predictionListShowsNoDataThenThePredictedMatch() {
        MainActivity main = loggedInMore();
        PredictListActivity empty = openRow(main, R.id.linPreList, PredictListActivity.class);
        until("the no-data layout", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.recList).getVisibility() == View.GONE);

        PredictGmActivity predict = openRow(main, R.id.linPredict, PredictGmActivity.class);
        View first = row(predict, R.id.recGm, 0);
        toastAfter(() -> first.findViewById(R.id.tvPred2).performClick());

        PredictListActivity list = openRow(main, R.id.linPreList, PredictListActivity.class);
        View predicted = row(list, R.id.recList, 0);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recList)).getAdapter().getItemCount());
        assertEquals("India", text(predicted, R.id.textmatchtitle));
        assertEquals("England", text(predicted, R.id.textmatchtitle1));
        assertEquals("M. Chinnaswamy Stadium, Bengaluru", text(predicted, R.id.tvPlace));
        assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());
    }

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
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scorebuddy", clipboard());
        assertEquals("Copy find on Play Store", toastAfter(() -> app.findViewById(R.id.imgCopy).performClick()));
        assertEquals("com.example.scorebuddy", clipboard());

        assertEquals("You got 10 points for installing Score Buddy", toastAfter(() -> installed("com.example.scorebuddy")));
        assertEquals("You have already got points for Score Buddy", toastAfter(() -> installed("com.example.scorebuddy")));
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void installed(String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }
}
