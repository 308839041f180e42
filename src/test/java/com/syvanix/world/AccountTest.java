/*
 * Drives the account screens against the harness server. It covers the More tab's logged-out and
 * logged-in rows, the share and rate intents, the help page, registration and login with their
 * server answers, and the local form checks. Helpers chain each flow: moreTab opens the tab, next
 * and openRegistration build each following screen, and register and logIn send a form and wait
 * for the answer. Numbers come from newNumber, so a registration kept by the server from an
 * earlier test never collides with a later one. Tests that send forms grant READ_PHONE_STATE
 * first, because otherwise the login screen asks for it before going on.
 */
package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.syvanix.mybase.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The More menu, login, registration and help, with the forms' checks and refusals. */
public class AccountTest extends AppHarness {

    /**
     * Expected both inside the share text and as the data of the rate intent, so the two checks
     * compare against one value.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.syvanix.world";
    /**
     * The rows the More menu shows only to a logged-in user. The tests check that all of them are
     * GONE before login and VISIBLE after it.
     */
    private static final int[] LOGGED_IN_ROWS = {R.id.linPredict, R.id.linPreList, R.id.linRedem, R.id.linHis, R.id.linMore};
    /**
     * Seeded from the clock, so each run starts numbering at a different point. The value stays
     * below 100,000,000 and only grows by one per call.
     */
    private static long serial = System.nanoTime() / 1000 % 100_000_000L;

    /** A 10-digit number starting with 9, not used before in this JVM. */
    private static String newNumber() {
        // The counter is cut to nine digits and zero-padded behind the leading 9. For example,
        // serial 1233 becomes 1234 and gives "9000001234".
        return "9" + String.format("%09d", ++serial % 1_000_000_000L);
    }

    /**
     * Taps the bottom tab that shows the More menu. The same activity is returned so calls can be
     * chained.
     */
    private static MainActivity moreTab(MainActivity main) {
        click(main, R.id.l_loutmyprofile);
        return main;
    }

    private static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Resetting first means a toast left over from an earlier step cannot be returned. The result
     * is null if the click shows no toast while click idles the looper, so this only suits checks
     * made on the device, not server answers.
     */
    private static String toastAfter(Activity activity, int button) {
        ShadowToast.reset();
        click(activity, button);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets all six inputs every time, so one case's values never leak into the next.
     */
    private static void fillRegistration(RegistrationActivity reg, String name, String number, String pass, String confirm,
                                         String referral, boolean terms) {
        type(reg, R.id.edtName, name);
        type(reg, R.id.edtNumber, number);
        type(reg, R.id.edtPassword, pass);
        type(reg, R.id.edtConPassword, confirm);
        type(reg, R.id.edtReffral, referral);
        ((CheckBox) reg.findViewById(R.id.chk)).setChecked(terms);
    }

    /** More tab -> Login -> Sign up: the registration screen (READ_PHONE_STATE granted). */
    private static RegistrationActivity openRegistration(LoginActivity login) {
        // Callers grant READ_PHONE_STATE beforehand, so the tap starts registration at once.
        // Without it, the screen first requests the permission, as
        // deniedPhoneStateStillRegistersAndLogsIn shows.
        click(login, R.id.linSign);
        return next(login, RegistrationActivity.class);
    }

    /** Registers through the screen and waits for the server's answer, which closes it. */
    private static String register(RegistrationActivity reg, String name, String number, String pass) {
        // The password is repeated as its confirmation, "NONE" is the referral and the terms are
        // ticked, so every local check passes and the form reaches the server.
        fillRegistration(reg, name, number, pass, pass, "NONE", true);
        ShadowToast.reset();
        click(reg, R.id.btnSignUp);
        // The wait is on closing rather than on a toast, because the screen closes on the server's
        // acceptance and on its refusal alike.
        until("registration to close", reg::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the login form and waits for the server's toast. */
    private static String logIn(LoginActivity login, String number, String pass) {
        // Leaves the screen open, so callers can log in again with other values.
        type(login, R.id.edtNumber, number);
        type(login, R.id.edtPassword, pass);
        ShadowToast.reset();
        click(login, R.id.btnSignIn);
        // Any toast ends the wait. A local check failure would end it too, so callers pass values
        // that pass those checks.
        until("the login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity should start", intent != null);
        return intent;
    }

    @Test
    public void moreMenuSharesRatesAndOpensLogin() {
        MainActivity main = moreTab(launchMain());
        // Logged out, only the Login row of the account rows is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linLogin).getVisibility());
        for (int row : LOGGED_IN_ROWS) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }

        click(main, R.id.linShare);
        Intent chooser = started(main);
        // Share goes through a chooser, which wraps the ACTION_SEND intent as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Get Latest Update of Live Cricket Match") && body.contains(STORE));
        // A logged-out user has no referral code, so the text must not carry one.
        assertFalse(body, body.contains("Reffral Code"));

        click(main, R.id.linRate);
        Intent rate = started(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        click(main, R.id.linLogin);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

        // any is_banner other than "0": no login screen, a toast instead
        AppPrefs prefs = new AppPrefs(main);
        // Written through AppPrefs, so the click reads it from the same storage the app uses.
        prefs.put(prefs.isBannerKey, "1");
        assertEquals("Work In Progress", toastAfter(main, R.id.linLogin));
        // Nothing was started, so the toast replaced the login screen rather than adding to it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void helpShowsServerHtml() {
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linHelp);
        HelpActivity help = next(main, HelpActivity.class);
        ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.myWeb));
        // loadData is called only when the server's answer arrives, so the test waits for it
        // rather than idling once.
        until("the help page", () -> web.getLastLoadData() != null);
        assertTrue(web.getLastLoadData().data.startsWith("<html>"));
        assertTrue(web.getLastLoadData().data.contains("<h3>How to play</h3>"));
        assertEquals("text/html", web.getLastLoadData().mimeType);
    }

    @Test
    public void registrationSendsFormAndClosesWithServerMessage() {
        grantPhoneState();
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linLogin);
        LoginActivity login = next(main, LoginActivity.class);
        // A fresh number, so the first registration is sure to be new to the server.
        String number = newNumber();
        assertEquals("Registration successful, please login", register(openRegistration(login), "Asha", number, "pw1234"));
        // the same number again: the server's refusal is shown and the screen closes too
        assertEquals("This mobile number is already registered", register(openRegistration(login), "Asha", number, "pw1234"));
    }

    @Test
    public void loginStoresUserClosesAndMoreMenuShowsLoggedInRows() {
        grantPhoneState();
        // A one-element array lets the waiting lambda hand the intent out.
        Intent[] mainIntent = new Intent[1];
        SplashActivity splash = launch();
        until("MainActivity to start", () -> (mainIntent[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // MainActivity is built here, not through launchMain, to keep its controller for the pause
        // and resume below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent[0]).setup();
        MainActivity main = moreTab(controller.get());
        click(main, R.id.linLogin);
        LoginActivity login = next(main, LoginActivity.class);
        String number = newNumber();
        // The registration answer is not checked here;
        // registrationSendsFormAndClosesWithServerMessage covers it.
        register(openRegistration(login), "Ravi Kumar", number, "secret9");

        assertEquals("Login successful", logIn(login, number, "secret9"));
        // Only an accepted login closes the screen; loginRefusalsShowServerMessageAndStayLoggedOut
        // checks that a refusal does not.
        assertTrue(login.isFinishing());
        AppPrefs prefs = new AppPrefs(login);
        assertEquals("Ravi Kumar", prefs.get(prefs.nameKey));
        assertEquals(number, prefs.get(prefs.contactKey));
        // The stored user id must be plain decimal digits.
        assertTrue("user id unsealed: " + prefs.get(prefs.userIdKey), prefs.get(prefs.userIdKey).matches("\\d+"));
        String refCode = prefs.get(prefs.refCodeKey);
        assertTrue(refCode, refCode.matches("WC\\d+"));
        // The login flag is stored as the text "true", not as a boolean.
        assertEquals("true", prefs.get(prefs.isLoginKey));

        // back on the More menu: login hidden, the logged-in rows shown, the share carries the code
        controller.pause().resume();
        // Runs what onResume posted, so the menu rows are updated before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.linLogin).getVisibility());
        for (int row : LOGGED_IN_ROWS) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        // Drops the starts queued earlier, so started() returns the share chooser.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.linShare);
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Reffral Code = " + refCode));
    }

    @Test
    public void loginRefusalsShowServerMessageAndStayLoggedOut() {
        grantPhoneState();
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linLogin);
        LoginActivity login = next(main, LoginActivity.class);
        String number = newNumber();
        // Logging in before registering gives the not-registered refusal, and the same number is
        // then registered to test a wrong password.
        assertEquals("This mobile number is not registered", logIn(login, number, "pw1234"));
        register(openRegistration(login), "Meera", number, "pw1234");
        assertEquals("Wrong password", logIn(login, number, "pw9999"));
        assertFalse(login.isFinishing());
        AppPrefs prefs = new AppPrefs(login);
        // After refusals, the prefs still hold the logged-out values: "false" and an empty user
        // id.
        assertEquals("false", prefs.get(prefs.isLoginKey));
        assertEquals("", prefs.get(prefs.userIdKey));
    }

    @Test
    public void loginFormChecks() {
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linLogin);
        LoginActivity login = next(main, LoginActivity.class);
        // Each row is number, password and expected toast. The spaced number in the fifth row
        // passes the number check, so surrounding blanks do not make a number invalid.
        String[][] cases = {
                {"", "pw1234", "Please enter your mobile number"},
                {"987654321", "pw1234", "Please enter a valid mobile number"},
                {"5876543210", "pw1234", "Please enter a valid mobile number"},
                {"0876543210", "pw1234", "Please enter a valid mobile number"},
                {" 9876543210 ", "", "Please enter your password"},
                {"9876543210", "pw ", "Password must be at least 4 characters"},
        };
        for (String[] c : cases) {
            type(login, R.id.edtNumber, c[0]);
            type(login, R.id.edtPassword, c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], toastAfter(login, R.id.btnSignIn));
        }
        // nothing was sent: no permission request, no screen closed
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationFormChecks() {
        grantPhoneState();
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linLogin);
        RegistrationActivity reg = openRegistration(next(main, LoginActivity.class));
        // A number the registration form accepts, used by every case whose failure lies elsewhere.
        String n = "9876543210";
        // Each row is name, number, password, confirmation, referral, terms and expected toast.
        // Every field but one passes, so each row reaches exactly one check. A blank name or
        // confirmation counts as missing, and numbers of 5 digits or starting with 4 are refused.
        Object[][] cases = {
                {" ", n, "pw1234", "pw1234", "R1", true, "Please enter your name"},
                {"Asha", "", "pw1234", "pw1234", "R1", true, "Please enter your mobile number"},
                {"Asha", "98765", "pw1234", "pw1234", "R1", true, "Please enter a valid mobile number"},
                {"Asha", "4876543210", "pw1234", "pw1234", "R1", true, "Please enter a valid mobile number"},
                {"Asha", n, "", "pw1234", "R1", true, "Please enter your password"},
                {"Asha", n, "pw1", "pw1", "R1", true, "Password must be at least 4 characters"},
                {"Asha", n, "pw1234", " ", "R1", true, "Please confirm your password"},
                {"Asha", n, "pw1234", "pw1235", "R1", true, "Passwords do not match"},
                {"Asha", n, "pw1234", "pw1234", "", true, "Please enter the referral code"},
                {"Asha", n, "pw1234", "pw1234", "R1", false, "Please accept the terms and conditions"},
        };
        for (Object[] c : cases) {
            fillRegistration(reg, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4], (Boolean) c[5]);
            assertEquals((String) c[6], toastAfter(reg, R.id.btnSignUp));
        }
        // No case passed every check, so the screen never closed.
        assertFalse(reg.isFinishing());
    }

    /** A denied phone-state permission is not asked for again: registration opens, login is sent. */
    @Test
    public void deniedPhoneStateStillRegistersAndLogsIn() {
        MainActivity main = moreTab(launchMain());
        click(main, R.id.linLogin);
        LoginActivity login = next(main, LoginActivity.class);
        // Permission is not granted in this test, so the tap makes a request.
        click(login, R.id.linSign);
        deny(login);
        // The denial still leads on to registration.
        assertEquals(RegistrationActivity.class.getName(), started(login).getComponent().getClassName());
        // A fresh number, so the server's answer must be the not-registered refusal.
        type(login, R.id.edtNumber, newNumber());
        type(login, R.id.edtPassword, "pw1234");
        click(login, R.id.btnSignIn);
        // Sending the login form also asks for the permission, and this denial must not stop the
        // request.
        deny(login);
        until("the login answer", () -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Answers the activity's last permission request with a denial for the same permissions, under
     * request code 1001.
     */
    private static void deny(LoginActivity login) {
        login.onRequestPermissionsResult(1001, shadowOf(login).getLastRequestedPermission().requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
    }
}
