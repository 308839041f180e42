package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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

/** Jobs 14 and 15: redeeming the balance and the recharge history. */
public class RedeemTest extends AppHarness {

    /** The mobile number loggedInMore() signed up with. */
    private static String number;

    @Test
    public void redeemShowsBalanceSendsRequestClearsFieldAndReloads() {
        RedemActivity redeem = openRow(loggedInMore(), R.id.linRedem, RedemActivity.class);
        until("the balance", () -> text(redeem, R.id.tvTotal).equals("50"));
        type(redeem, R.id.edtCo, "20");
        assertEquals("Your recharge request of 20 has been sent", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        assertEquals("", text(redeem, R.id.edtCo));
        until("the balance to reload", () -> text(redeem, R.id.tvTotal).equals("30"));
    }

    @Test
    public void redeemRefusesEmptyZeroAndOverBalanceAmounts() {
        RedemActivity redeem = openRow(loggedInMore(), R.id.linRedem, RedemActivity.class);
        until("the balance", () -> text(redeem, R.id.tvTotal).equals("50"));
        assertEquals("Enter Valid Amount", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        type(redeem, R.id.edtCo, "0");
        assertEquals("Enter Valid Amount", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        type(redeem, R.id.edtCo, "80");
        assertEquals("Insufficient balance: you have 50 points", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        assertEquals("", text(redeem, R.id.edtCo));
        assertEquals("50", text(redeem, R.id.tvTotal));
    }

    @Test
    public void historyShowsNoDataThenTheRechargeRequest() {
        MainActivity main = loggedInMore();
        History_Activity empty = openRow(main, R.id.linHis, History_Activity.class);
        until("the no-data layout", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.recGm).getVisibility() == View.GONE);

        RedemActivity redeem = openRow(main, R.id.linRedem, RedemActivity.class);
        until("the balance", () -> text(redeem, R.id.tvTotal).equals("50"));
        type(redeem, R.id.edtCo, "25");
        toastAfter(() -> click(redeem, R.id.btnRedeem));

        History_Activity history = openRow(main, R.id.linHis, History_Activity.class);
        View request = row(history, R.id.recGm, 0);
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recGm)).getAdapter().getItemCount());
        assertTrue(text(request, R.id.tvDate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals(number, text(request, R.id.tvContact));
        assertEquals("25", text(request, R.id.tvAmount));
        assertEquals("Pending", text(request, R.id.tvStatus));
        assertEquals(View.GONE, history.findViewById(R.id.nodata).getVisibility());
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
        number = "9" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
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
