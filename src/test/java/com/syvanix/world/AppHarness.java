package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvanix.mybase.AppConstants;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
