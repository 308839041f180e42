/*
 * Collects a sign-up form, checks it field by field and sends it to the server. A click on the
 * sign-up button runs validateForm; only the literal result "true" leads to submitRegistration,
 * and any other result is a message shown in a toast. submitRegistration builds a request from the
 * trimmed fields, the stored device id and a hashed form of the number placed between two values
 * that prefs.randomFrom derives from a UUID made in onCreate. It then hands the request to
 * ApiCaller with the registration URL and a device code. handleResponse takes a reply model, shows
 * its message and closes the screen.
 */
package com.syvanix.world;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;

import java.util.UUID;

public class RegistrationActivity extends BaseActivity {

    private EditText edtName, edtNumber, edtPassword, edtConPassword, edtReffral;
    private TextView tChk;
    private Button btnSignUp;
    /**
     * A random UUID set once per onCreate; both the prefix and the suffix of mobile come from
     * prefs.randomFrom on it.
     */
    private String uniqueId;
    /**
     * Stays empty until the first submit that passes validation.
     */
    private String mobile = "";
    private CheckBox chk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        edtName = (EditText) findViewById(R.id.edtName);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConPassword = (EditText) findViewById(R.id.edtConPassword);
        edtReffral = (EditText) findViewById(R.id.edtReffral);
        chk = (CheckBox) findViewById(R.id.chk);
        tChk = (TextView) findViewById(R.id.tChk);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        // Must run before any click, because submitRegistration reads uniqueId.
        generateUniqueId();

        // typefaces is created in BaseActivity.onCreate, so the super call above has to come
        // first.
        edtName.setTypeface(typefaces.getRegularTypeface());
        edtNumber.setTypeface(typefaces.getRegularTypeface());
        edtPassword.setTypeface(typefaces.getRegularTypeface());
        edtConPassword.setTypeface(typefaces.getRegularTypeface());
        edtReffral.setTypeface(typefaces.getRegularTypeface());
        tChk.setTypeface(typefaces.getMediumTypeface());
        btnSignUp.setTypeface(typefaces.getBoldTypeface());




        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = validateForm();
                if(message.equalsIgnoreCase("true")){
                    submitRegistration();
                }
                else {
                    // Prefixing "" turns a null message into the text "null" instead of passing
                    // null to the toast.
                    Toast.makeText(RegistrationActivity.this, ""+message, Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    public void submitRegistration(){
        // The trimmed number is joined with a resource string before hashing. The layout is
        // randomFrom(uniqueId,1), then the hash, then randomFrom(uniqueId,2).
        mobile = prefs.randomFrom(uniqueId,1)+encrypt(edtNumber.getText().toString().trim()+getResources().getString(R.string.cpreg))+prefs.randomFrom(uniqueId,2);

        ReqModel reqModel = new ReqModel();
        reqModel.setMobile(mobile);
        reqModel.setTxtname(edtName.getText().toString().trim());
        // The plain trimmed number is sent as well as the hashed form in mobile.
        reqModel.setTxtnumber(edtNumber.getText().toString().trim());
        // The trimmed password is sent, but validateForm compared the untrimmed password with its
        // confirmation.
        reqModel.setTxtpass(edtPassword.getText().toString().trim());
        reqModel.setRef_number_from(edtReffral.getText().toString().trim());
        // This reads the stored value under deviceIdKey. It is separate from getDeviceInfo, which is
        // passed to ApiCaller.
        reqModel.setUnique(prefs.get(prefs.deviceIdKey));

        // The URL joins the stored base name, the registration endpoint and a trailing slash.
        // SplashActivity.onCreate writes both the base name and the self name into prefs.
        new ApiCaller(RegistrationActivity.this, reqModel, prefs.get(AppConstants.appBaseName) +prefs.registrationEndpoint+"/", AppConstants.registerScreen, getDeviceInfo(), prefs.get(AppConstants.selfName));
    }

    public String getDeviceInfo() {
        // Asks prefs for a code built from the application context; each submit calls it again.
        return prefs.generateRandomCode(getApplicationContext());
    }

    private void generateUniqueId() {
        uniqueId=UUID.randomUUID().toString();
    }
    public String encrypt(String value) {
        // One resource string is put before the value, and a second resource string goes to
        // prefs.digest as its other argument.
        return prefs.digest(getResources().getString(R.string.wrd)+value, getResources().getString(R.string.mre));
    }
    /**
     * Checks run in order and return the first failing message. After trimming, the number must be
     * exactly 10 characters and must not start with 0 to 5. The password needs at least 4
     * characters after trimming. The confirmation is compared untrimmed and with its case. The
     * referral is required.
     */
    public  String validateForm() {
        if (edtName.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterName);
        } else if (edtNumber.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterMobile);
        } else if (edtNumber.getText().toString().trim().length() != 10) {
            return getResources().getString(R.string.validNumber);

        } else if (edtNumber.getText().toString().trim().startsWith(" ") || (edtNumber.getText().toString().trim().startsWith("0"))|| (edtNumber.getText().toString().trim().startsWith("1")) || (edtNumber.getText().toString().trim().startsWith("2")) || (edtNumber.getText().toString().trim().startsWith("3"))  || (edtNumber.getText().toString().trim().startsWith("4")) || (edtNumber.getText().toString().trim().startsWith("5"))) {
            return getResources().getString(R.string.validNumber);

        } else if (edtPassword.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterPassword);
        }  else if (edtPassword.getText().toString().trim().length() < 4) {
            return getResources().getString(R.string.enterMin);
        }
        else if (edtConPassword.getText().toString().trim().length() == 0) {
            return getResources().getString(R.string.enterConPassword);
        } else if (!edtConPassword.getText().toString().equals(edtPassword.getText().toString())) {
            return getResources().getString(R.string.notMatch);

        }
        else if (edtReffral.getText().toString().length() == 0) {
            return getResources().getString(R.string.enterRefral);

        } else if(!chk.isChecked()){
            return getResources().getString(R.string.selectTerm);

        } else {
            return "true";
        }
    }
    /**
     * Success and failure behave the same: the server message is shown and the screen closes. A
     * missing success value counts as failure; any other exception is swallowed.
     */
    public void handleResponse(Activity mActivity, ResModel resModel) {
        try {
            // A null resModel throws inside the try and is swallowed, so the screen stays open
            // with no toast.
            if (AppConstants.trueValue.equalsIgnoreCase(resModel.getSuccess())) {
                Toast.makeText(this, ""+resModel.getMessage(), Toast.LENGTH_LONG).show();
                finish();

            } else {
                Toast.makeText(this, ""+resModel.getMessage(), Toast.LENGTH_LONG).show();
                finish();

            }
        } catch (Exception e) {

        }
    }
}
