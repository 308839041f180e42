/*
 * Checks the redeem screen and the recharge history for a logged-in account whose balance starts
 * at 50. A valid request is acknowledged, clears the amount field and lowers the reloaded balance
 * by the amount. Empty, zero or over-balance amounts are refused with a toast, and a sent request
 * appears once in the history as pending.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

/** Redeeming the balance and the recharge history. */
public class RedeemTest extends AppHarness {

    @Test
    public void redeemShowsBalanceSendsRequestClearsFieldAndReloads() {
        RedemActivity redeem = openRow(loggedInMore(), R.id.linRedem, RedemActivity.class);
        until("the balance", () -> text(redeem, R.id.tvTotal).equals("50"));
        type(redeem, R.id.edtCo, "20");
        assertEquals("Your recharge request of 20 has been sent", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        assertEquals("", text(redeem, R.id.edtCo));
        // The balance is fetched again after the request: 50 - 20 = 30.
        until("the balance to reload", () -> text(redeem, R.id.tvTotal).equals("30"));
    }

    @Test
    public void redeemRefusesEmptyZeroAndOverBalanceAmounts() {
        RedemActivity redeem = openRow(loggedInMore(), R.id.linRedem, RedemActivity.class);
        until("the balance", () -> text(redeem, R.id.tvTotal).equals("50"));
        // An empty field and "0" both give the same "Enter Valid Amount" toast; only 80, above the
        // balance of 50, gets the insufficient-balance message.
        assertEquals("Enter Valid Amount", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        type(redeem, R.id.edtCo, "0");
        assertEquals("Enter Valid Amount", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        type(redeem, R.id.edtCo, "80");
        assertEquals("Insufficient balance: you have 50 points", toastAfter(() -> click(redeem, R.id.btnRedeem)));
        // The refused over-balance amount still clears the field, while the balance stays at 50
        // because nothing was sent.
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
        // The date depends on when the request was made, so only its shape is checked: two digits,
        // two digits, a four-digit year, then a 12-hour time with AM or PM.
        assertTrue(text(request, R.id.tvDate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        // The contact shown is the logged-in account's number.
        assertEquals(loggedInNumber, text(request, R.id.tvContact));
        assertEquals("25", text(request, R.id.tvAmount));
        assertEquals("Pending", text(request, R.id.tvStatus));
        assertEquals(View.GONE, history.findViewById(R.id.nodata).getVisibility());
    }
}
