package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    /** Runs the action and gives the text of the toast it leads to. */
    private static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        until("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at position of the list, once the server's answer has filled it. */
    private static View row(android.app.Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        until("row " + position, () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a shown row of the More tab and shows the screen it opens. */
    private static <T extends android.app.Activity> T openRow(MainActivity main, int rowId, Class<T> type) {
        assertEquals(View.VISIBLE, main.findViewById(rowId).getVisibility());
        click(main, rowId);
        return next(main, type);
    }

    /**
     * From the launcher to the More tab; Login, "Sign up" with a new number, back to Login, log in;
     * back on the More tab, which now shows the logged-in rows.
     */
    private static MainActivity loggedInMore() {
        SplashActivity splash = launch();
        Intent[] started = new Intent[1];
        until("MainActivity to start", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        MainActivity main = controller.get();
        click(main, R.id.l_loutmyprofile);
        LoginActivity login = openRow(main, R.id.linLogin, LoginActivity.class);
        controller.pause();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.linSign);
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        String number = "9" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
        type(registration, R.id.edtName, "Test User");
        type(registration, R.id.edtNumber, number);
        type(registration, R.id.edtPassword, "secret");
        type(registration, R.id.edtConPassword, "secret");
        type(registration, R.id.edtReffral, "NONE");
        ((CheckBox) registration.findViewById(R.id.chk)).setChecked(true);
        click(registration, R.id.btnSignUp);
        until("registration to close", registration::isFinishing);

        type(login, R.id.edtNumber, number);
        type(login, R.id.edtPassword, "secret");
        click(login, R.id.btnSignIn);
        until("login to close", login::isFinishing);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
