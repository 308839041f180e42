/*
 * Stand-in for the phone's launcher: the app runs on this machine only inside Robolectric, so this
 * does the host's part and no more. It starts the stand-in server (stubs/java/stubserver) on a free
 * port, points api.base.url and firebase.database.url at it, starts the activity that the launcher
 * intent names, runs the main looper through the splash into the next screen and prints the activity
 * with the texts it shows, then taps the Home tab and prints it too. Run it with: mvn test -Dtest=AppLauncher
 */
package com.syvanix.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/data"));
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("api.base.url", base + "/");
        System.setProperty("firebase.database.url", base);
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = start(intent);
            Intent next = runUntilNextActivity(activity, 20);
            if (next != null) {
                activity = start(next);
            }
            runLooper(5);
            System.out.println("Activity: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            View home = activity.findViewById(R.id.l_louthome);
            if (home != null) {
                home.performClick();
                runLooper(2);
                System.out.println("Home tab:");
                print(activity.findViewById(R.id.container_body), "  ");
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, with its clock, until the activity starts another one or time is up. */
    private static Intent runUntilNextActivity(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void runLooper(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
