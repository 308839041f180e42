/*
 * Handles sign-in, and the route to registration, from a phone number and password form. Both
 * buttons record which path was chosen in status and make sure READ_PHONE_STATE has been dealt
 * with. On API 23 and up they request it with code 1001 when it is missing. Either the click or
 * the permission callback then reaches readPhone, which stores a device id in preferences before
 * calling sendRequest. sendRequest branches on status: it either builds and sends the login
 * request through ApiCaller or opens RegistrationActivity. onLoginResponse saves the returned
 * profile, or records the failure. The uniqueID made in onCreate feeds the wrapping parts of every
 * login request from this screen.
 */
package com.syvanix.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.CryptoUtil;

import java.util.UUID;

public class LoginActivity extends BaseActivity {
    private EditText edtPass;
    private EditText edtNumber;
    private Button btnSignIn;
    private TextView tvSign;
    private LinearLayout linSign;
    /**
     * Holds "temp" until a login attempt replaces it with the wrapped digest built in sendRequest.
     */
    String encodedMobile = "temp";
    /**
     * Set once per creation by generateUniqueId and reused for every login attempt from this
     * instance.
     */
    String uniqueID = "";
    /**
     * Set to "login" or "Register" by the last button pressed. Because the permission callback
     * cannot tell which button asked, sendRequest reads this field instead.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        edtPass = (EditText) findViewById(R.id.edtPassword);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        tvSign = (TextView) findViewById(R.id.tvSign);
        linSign = (LinearLayout) findViewById(R.id.linSign);
        // Must run before any click, because sendRequest takes characters from uniqueID.
        generateUniqueId();

        edtNumber.setTypeface(typefaces.getRegularTypeface());
        edtPass.setTypeface(typefaces.getRegularTypeface());
        btnSignIn.setTypeface(typefaces.getBoldTypeface());
        tvSign.setTypeface(typefaces.getBoldTypeface());


        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateInput returns the literal "true" on success, or else the message to
                // show, which is toasted below.
                String check = validateInput();

                if (check.equalsIgnoreCase("true")) {
                    status = "login";
                    // The permission is checked before the version test. Below API 23, readPhone
                    // runs straight away because permissions are granted at install time.
                    int res = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (res != PackageManager.PERMISSION_GRANTED) {

                            // Request code 1001 is the code that onRequestPermissionsResult
                            // matches on to resume the flow.
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                    1001);
                        } else {
                            readPhone();
                        }
                    } else {
                        readPhone();
                    }


                } else {
                    Toast.makeText(LoginActivity.this, "" + check, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The register path needs no form validation. It still resolves a device id before moving
        // on.
        linSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "Register";
                int res = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (res != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(LoginActivity.this,
                                new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                1001);
                    } else {
                        readPhone();
                    }
                } else {

                    readPhone();
                }


            }
        });

    }


    /**
     * Only reached from readPhone once a device id is stored. It sends the login request or opens
     * RegistrationActivity, depending on status.
     */
    public void sendRequest() {
        Log.e("Ok", "Ok");
        if (status.equalsIgnoreCase("login")) {
            // The digest is wrapped with parts taken from the random unique id
            encodedMobile = prefs.randomFrom(uniqueID, 2) + buildMessage(edtNumber.getText().toString().trim() + getResources().getString(R.string.cap) + getResources().getString(R.string.login)) + prefs.randomFrom(uniqueID, 1);
            ReqModel reqModel = new ReqModel();
            reqModel.setMobile(encodedMobile);
            // Besides the wrapped digest, the trimmed number and password are sent in plain
            // fields. The device id fills both the imei and device_id fields.
            reqModel.setTxtnumber(edtNumber.getText().toString().trim());
            reqModel.setTxtpass(edtPass.getText().toString().trim());
            reqModel.setImei(prefs.get(prefs.deviceIdKey));
            reqModel.setDevice_id(prefs.get(prefs.deviceIdKey));

            new ApiCaller(this, reqModel, prefs.get(AppConstants.appBaseName) + prefs.loginEndpoint + "/", AppConstants.loginScreen, getAppToken(), prefs.get(AppConstants.selfName));
        } else {
            // Registration opens on top of this screen, which stays on the back stack.
            Intent i = new Intent(this, RegistrationActivity.class);
            startActivity(i);
        }
    }

    public String getAppToken() {

        return prefs.generateRandomCode(getApplicationContext());

    }

    private void generateUniqueId() {
        uniqueID = UUID.randomUUID().toString();
    }

    /**
     * For example, the number "9876543210" is digested as the `word` string, then the number, then
     * the `cap` and `login` strings, all joined, with `mre` as the second argument.
     */
    public String buildMessage(String data) {

        return prefs.digest(getResources().getString(R.string.word) + data, getResources().getString(R.string.mre));

    }


    /**
     * readPhone checks the permission itself, so it behaves the same whether it was reached from a
     * click or from the permission callback. Both branches store the id under deviceIdKey before
     * calling sendRequest, which reads it back.
     */
    private void readPhone() {

        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int res = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

        if (res != PackageManager.PERMISSION_GRANTED) {

            // Without the phone-state permission the Android ID is stored instead
            {

                String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                prefs.put(prefs.deviceIdKey, deviceId);
                sendRequest();

            }

        } else {
            // With the permission granted, the device id comes from the telephony service in place
            // of the Android ID.
            String deviceId = tm.getDeviceId();
            prefs.put(prefs.deviceIdKey, deviceId);
            sendRequest();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: {
                // readPhone checks the permission again rather than reading grantResults; when it
                // was denied, it goes on with the Android ID instead of asking again.
                readPhone();


                break;
            }
        }
    }

    /**
     * Checks run in order and the first failure's message is returned. For example, "5123456789"
     * has ten characters but starts with 5, so it gets validNumber. "9123456789" passes the number
     * checks. A password of "abc" is three characters after trimming, so it gets enterMin.
     */
    public String validateInput() {
        if (edtNumber.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterMobile);

        } else if (edtNumber.getText().toString().trim().length() != 10) {
            return getResources().getString(R.string.validNumber);
        } else if (edtNumber.getText().toString().trim().startsWith(" ") || edtNumber.getText().toString().trim().startsWith("0") ||
                edtNumber.getText().toString().trim().startsWith("1") ||
                edtNumber.getText().toString().trim().startsWith("2") ||
                edtNumber.getText().toString().trim().startsWith("3") ||
                edtNumber.getText().toString().trim().startsWith("4") ||
                edtNumber.getText().toString().trim().startsWith("5")) {
            return getResources().getString(R.string.validNumber);

        } else if (edtPass.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterPassword);

        } else if (edtPass.getText().toString().trim().length() < 4) {
            return getResources().getString(R.string.enterMin);
        }
        return "true";
    }

    /**
     * On success, saves the profile fields, marks the user logged in and closes the screen;
     * otherwise, a missing success value included, it stores "false" and shows the message. A null
     * model throws an exception, which is swallowed silently.
     */
    public void onLoginResponse(Activity mActivity, ResModel model) {
        try {
            // Comparing from the constant side lets a null success value fall through to the else
            // branch instead of throwing.
            if (AppConstants.trueValue.equalsIgnoreCase(model.getSuccess())) {
                prefs.put(prefs.nameKey, model.getName());
                prefs.put(prefs.contactKey, model.getContact());
                // The user id arrives encrypted. It is decrypted with the stored selfName value
                // before it is saved, so later screens read the plain id.
                prefs.put(prefs.userIdKey, CryptoUtil.decrypt(model.getUserId(), prefs.get(AppConstants.selfName)));
                prefs.put(prefs.refCodeKey, model.getRef_code());
                // The login flag is stored as the string "true" or "false", not as a boolean.
                prefs.put(prefs.isLoginKey, "true");
                Toast.makeText(LoginActivity.this, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                // Only the success branch closes the screen. A failure keeps the form open so the
                // user can retry.
                finish();
            } else {

                prefs.put(prefs.isLoginKey, "false");
                Toast.makeText(LoginActivity.this, "" + model.getMessage(), Toast.LENGTH_LONG).show();

            }
        } catch (Exception ignored) {

        }
    }
}
