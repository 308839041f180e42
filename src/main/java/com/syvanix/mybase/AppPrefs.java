/*
 * Wraps the app's private SharedPreferences file, named after the package, with string put and get
 * methods. It also carries as plain fields the preference keys, request field names and server
 * endpoint file names used elsewhere. Every instance opens the same preferences file, so a value
 * written through one instance is read by any other. It also offers stateless helpers: a hex
 * message digest and two random-string builders.
 */
package com.syvanix.mybase;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvanix.world.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class AppPrefs {

    public Context context;

    SharedPreferences preferences;

    public static String nnpKey = "nnp";
    public static String iduuKey = "iduu";

    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    public String inrKey = "inr";

    public String bnrKey = "bnr";

    public  String ntvKey = "ntv";

    public  String privacyPolicyLinkKey = "privacy_policy_link";

    public String linkKey = "link";

    public String  subscribeLinkKey = "sabscriblink";

    public String hideLinkKey = "hide_link";

    public String hideSubscribeLinkKey = "hide_subscriblink";

    public String inactiveAllKey = "inactive_all";

    public String topKey = "top";

    public String bottomKey = "bottom";

    public String inrvKey = "inrv";

    public String isBannerKey = "is_banner";

    public String isLoginKey = "isLogin";

    public String contactKey = "contact";

    public String loginEndpoint = "login.php";

    public String userContactKey = "usercontact";

    public String userPasswordKey = "userpassword";

    public String todayScheduleEndpoint = "today_schedule.php";

    public String predictionListEndpoint = "predication_list.php";

    public String predictionSetEndpoint = "predication_set.php";

    public String registrationEndpoint = "registration.php";

    public String earningCountEndpoint = "earning_count.php";

    public String rechargeHistoryEndpoint = "recharge_history.php";

    public String rechargeRequestEndpoint = "recharge_request.php";

    public String applicationListEndpoint = "application_list.php";

    public String downloadAppEndpoint = "download_app.php";

    public String txtNameKey = "txtname";

    public String txtNumberKey = "txtnumber";

    public String imeiKey = "imei";

    public String txtPassKey = "txtpass";

    public String refNumberFromKey = "ref_number_from";

    public String mobileKey = "mobile";

    public String uniqueKey = "unique";

    public String deviceIdKey = "device_id";

    public String emailKey = "email";

    public String packNameKey = "packname";

    public String userIdKey = "UserId";

    public String nameKey = "Name";

    public String amountKey = "amount";

    public String methodKey = "method";

    public String userIdLowerKey = "userid";

    public String refCodeKey = "ref_code";

    public String predictionTeamIdKey = "prediction_team_id";

    public String scheduleIdKey = "schedule_id";

    public String helpEndpoint = "help.php";

    public String adsAccountEndpoint = "ads_account.php";

    public String scheduleEndpoint = "schedule.php";

    public String teamDetailEndpoint = "team_detail.php";

    public String playerDetailEndpoint = "player_detail.php";

    public String playerListEndpoint = "player_list.php";

    /**
     * Shares the value "mobile" with mobileKey, so both name the same preference entry or request
     * field.
     */
    public String mobileNumberKey = "mobile";

    public String sameKey = "same";

    public String teamIdKey = "team_id";

    public String playerIdKey = "player_id";

    public String semiFinalKey = "SemiFinal";

    public String finalMatchKey = "FinalMatch";

    public AppPrefs(Context pContext) {

        context = pContext;

        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void put(String pKey,String pValue)
    {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        preferences.edit().putString(pKey, pValue).commit();
    }

    public String get(String pKey)
    {
        // A missing key reads as the empty string, never null, so callers cannot tell an unset key
        // from one stored as empty.
        return preferences.getString(pKey, "");
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, two
     * digits per byte; an unknown algorithm name is caught and yields the empty string.
     */
    public static String digest(String pCodeString, String algorithm) {

        String hash = "";

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            digest.update(pCodeString.getBytes());

            byte[] bytes = digest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : bytes) {

                // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 gives "ff".
                // Byte 10 gives "a", which the loop below pads to "0a".
                String hex = Integer.toHexString(0xFF & b);

                while (hex.length() < 2) {
                    hex = "0" + hex;
                }

                sb.append(hex);
            }

            hash = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

    // Random string built from the characters of R.string.myu, with the length of R.integer.mysix
    public String generateRandomCode(Context pContext)
    {
        // Any failure returns the empty string, for example a missing resource, or an empty
        // character string that makes nextInt(0) throw.
        try {
            char[] chars = pContext.getResources().getString(R.string.myu).toCharArray();

            StringBuilder sb = new StringBuilder();

            Random random = new Random();

            // A length of zero or less skips the loop and returns the empty string.
            int length = pContext.getResources().getInteger(R.integer.mysix);

            for (int i = 0; i < length; i++) {
                sb.append(chars[random.nextInt(chars.length)]);
            }

            return sb.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Draws pLength characters independently and uniformly from pCharacters with java.util.Random,
     * so characters may repeat. A length of 0 or less returns the empty string, and an empty
     * pCharacters with a positive length throws IllegalArgumentException from nextInt(0).
     */
    public String randomFrom(String pCharacters, int pLength)
    {
        Random random = new Random();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < pLength; i++) {
            sb.append(pCharacters.charAt(random.nextInt(pCharacters.length())));
        }

        return sb.toString();
    }
}
