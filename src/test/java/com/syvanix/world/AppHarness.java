package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.mybase.AppConstants;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app's screens under Robolectric against the stand-in server of stubs/, started once on a
 * free port of this machine, with api.base.url and firebase.database.url pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static StubServer server;

    @Before
    public void pointAppAtServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0, new File("stubs/data"));
        }
        System.setProperty("api.base.url", base() + "/");
        System.setProperty("firebase.database.url", base());
        // a message dialog left open by an earlier test would keep the next one from showing
        AppConstants.dialogShowing = 0;
    }

    static String base() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    static void until(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The launcher intent's activity (SplashActivity), shown. */
    static SplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** From the launcher through the splash into MainActivity. */
    static MainActivity launchMain() {
        return next(launch(), MainActivity.class);
    }

    /** Waits for `from` to start an activity of the given type, then builds and shows it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        until(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's message dialog (notify_msg_dialog) and gives its title and message. */
    static String messageDialog() {
        until("a message dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.txtMessage)).getText();
    }

    /** The mobile number that loggedInMore() signed up with. */
    static String loggedInNumber;

    /** Runs the action and gives the text of the toast it leads to. */
    static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        until("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at position of the list, once the server's answer has filled it. */
    static View row(Activity activity, int listId, int position) {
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
    static <T extends Activity> T openRow(MainActivity main, int rowId, Class<T> type) {
        assertEquals(View.VISIBLE, main.findViewById(rowId).getVisibility());
        click(main, rowId);
        return next(main, type);
    }

    /**
     * From the launcher to the More tab; Login, "Sign up" with a new number, back to Login, log in;
     * back on the More tab, which now shows the logged-in rows.
     */
    static MainActivity loggedInMore() {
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
        loggedInNumber = "9" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
        type(registration, R.id.edtName, "Test User");
        type(registration, R.id.edtNumber, loggedInNumber);
        type(registration, R.id.edtPassword, "secret");
        type(registration, R.id.edtConPassword, "secret");
        type(registration, R.id.edtReffral, "NONE");
        ((CheckBox) registration.findViewById(R.id.chk)).setChecked(true);
        click(registration, R.id.btnSignUp);
        until("registration to close", registration::isFinishing);

        type(login, R.id.edtNumber, loggedInNumber);
        type(login, R.id.edtPassword, "secret");
        click(login, R.id.btnSignIn);
        until("login to close", login::isFinishing);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
