/*
 * Tests the splash screen. With a network and a reachable server, it stores the settings from the
 * server's answer in AppPrefs and opens MainActivity five seconds later. With no active network, a
 * connected VPN or an unreachable server, it shows a message dialog, stores nothing and opens no
 * other screen. Tests that change connectivity or the api.base.url property set them before launch
 * and restore the property afterwards.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvanix.mybase.AppPrefs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends AppHarness {

    /**
     * The dialog text is compared whole, including the missing space after "connectivity.".
     */
    private static final String NO_INTERNET = "NO INTERNET CONNECTION: We can not detect any internet"
            + " connectivity.Please check your internet connection and try again.";

    @Test
    public void splashStoresSettingsAndOpensMainFiveSecondsLater() {
        SplashActivity splash = launch();
        AppPrefs prefs = new AppPrefs(splash);
        // The settings arrive asynchronously, so the test polls until the final-match value is
        // non-empty before reading the other keys.
        until("the settings to be stored", () -> !prefs.get(prefs.finalMatchKey).isEmpty());
        assertEquals("0", prefs.get(prefs.isBannerKey));
        assertEquals("0", prefs.get(prefs.inrvKey));
        assertEquals("ca-app-pub-3940256099942544/1033173712", prefs.get(prefs.inrKey));
        assertEquals("ca-app-pub-3940256099942544/6300978111", prefs.get(prefs.bnrKey));
        assertEquals("ca-app-pub-3940256099942544/2247696110", prefs.get(prefs.ntvKey));
        assertTrue(prefs.get(prefs.semiFinalKey).contains("Wankhede Stadium, Mumbai"));
        assertTrue(prefs.get(prefs.finalMatchKey).contains("Narendra Modi Stadium, Ahmedabad"));

        // 4.8 s of looper time is just under the 5 s delay, so no activity may have started yet;
        // next then needs the looper to run on past 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertNull("MainActivity opens only 5 s after the answer", shadowOf(splash).getNextStartedActivity());
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNetworkOrVpnShowsNoInternetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so the VPN case below can put it back.
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // A null active network is how "no connection" is presented to the splash.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        assertEquals(NO_INTERNET, messageDialog());
        assertStaysOnSplash(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("OK closes the splash", splash.isFinishing());
        // a dialog tapped while its screen is already finishing still lets the next one show
        splash = launch();
        assertEquals(NO_INTERNET, messageDialog());
        Dialog tapped = ShadowDialog.getLatestDialog();
        // Finishing the splash before Cancel is tapped covers a dialog dismissed on a finishing
        // screen. The next launch must still show a dialog of its own, which assertNotSame
        // confirms.
        splash.finish();
        tapped.findViewById(R.id.btncancel).performClick();
        launch();
        assertEquals(NO_INTERNET, messageDialog());
        assertNotSame(tapped, ShadowDialog.getLatestDialog());

        // A connected VPN blocks the request as well.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        // Network 77 is added as a second, connected network of type VPN next to the restored
        // normal one.
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(77), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        splash = launch();
        assertEquals(NO_INTERNET, messageDialog());
        assertStaysOnSplash(splash);
    }

    @Test
    public void unreachableServerShowsTimeOutDialog() throws Exception {
        // Binding port 0 on loopback takes a free port, and closing the socket leaves nothing
        // listening there, so the splash's request to that port fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            SplashActivity splash = launch();
            assertEquals("World Cups: Oops! This service is taking too much time to respond. please check"
                    + " your internet connection & try again.", messageDialog());
            assertStaysOnSplash(splash);
        } finally {
            // The harness's server address is put back with its trailing slash, so later tests
            // reach the server again.
            System.setProperty("api.base.url", base() + "/");
        }
    }

    /**
     * Runs 6 s of looper time, past the 5 s splash delay. It checks that no activity started and
     * that the semi-final setting stayed empty, meaning nothing from the server was stored.
     */
    private static void assertStaysOnSplash(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppPrefs prefs = new AppPrefs(splash);
        assertEquals("", prefs.get(prefs.semiFinalKey));
    }
}
