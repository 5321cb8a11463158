/*
 * Collects name, e-mail and password, checks them locally and registers the user on the server.
 * The button runs checkSignUp, which stops at the first rule that fails and shows an alert for it.
 * Only when every field passes and a connection exists does it call normalSignUp. On a success
 * reply, the returned user id, the registration type and the signed-up flag are stored in prefs
 * before the screen closes; any other result leaves the screen open with an alert.
 */
package com.braronex.chambers.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.NormalSignUpRequest;
import com.braronex.chambers.models.pojo.response.NormalSignupResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * E-mail sign-up. On success the new user is signed in and marked as signed up, so the sign-in
 * screen below closes itself in its onResume.
 */
public class SignUpActivity extends AppCompatActivity {
    EditText firstname_edittext, lastname_edittext, email_edittext, password_edittext;
    Button signup_button;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        firstname_edittext = (EditText) findViewById(R.id.firstname_edittext);
        lastname_edittext = (EditText) findViewById(R.id.lastname_edittext);
        email_edittext = (EditText) findViewById(R.id.email_edittext);
        password_edittext = (EditText) findViewById(R.id.password_edittext);
        signup_button = (Button) findViewById(R.id.signup_button);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customeProgressDialog = new CustomProgressDialog(mContext);

        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSignUp();
            }
        });
    }

    private void checkSignUp() {
        String first_name = firstname_edittext.getText().toString().trim();
        String last_name = lastname_edittext.getText().toString().trim();
        String email = email_edittext.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces are not sent, and a password
        // of only spaces counts as empty.
        String password = password_edittext.getText().toString().trim();
        // The checks run in this order and only the first failing one is reported: an empty last
        // name together with a bad e-mail shows only the last-name alert.
        if (first_name.equals("")) {
            singleTonMethods.alert(getString(R.string.act_enterFirstName), true);
        } else if (last_name.equals("")) {
            singleTonMethods.alert(getString(R.string.act_enterLastName), true);
        } else if (email.equals("")) {
            singleTonMethods.alert(getString(R.string.enterEmail), true);
        } else if (!Pattern.compile(".+@.+\\.[a-z]+").matcher(email).matches()) {
            singleTonMethods.alert(getString(R.string.enterValidEmail), true);
        } else if (password.equals("")) {
            singleTonMethods.alert(getString(R.string.enterPassword), true);
        } else if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            singleTonMethods.alert(getString(R.string.noInternetConnection), false);
        } else {
            normalSignUp(first_name, last_name, email, password);
        }
    }

    private void normalSignUp(String first_name, String last_name, String email, String password) {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The device registration id is whatever prefs hold at this moment. It is empty while
        // SplashActivity's GCM registration has not yet stored one.
        Call<NormalSignupResponse> call = service.normalSignUp(new NormalSignUpRequest("user_registration", "1",
                first_name, last_name, email, password, prefManager.getDeviceRegId(), "android"));
        call.enqueue(new Callback<NormalSignupResponse>() {
            @Override
            public void onResponse(Call<NormalSignupResponse> call, Response<NormalSignupResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    NormalSignupResponse normalSignupResponse = response.body();
                    if (normalSignupResponse != null && "success".equals(normalSignupResponse.getStatus())) {
                        // The three pref writes happen before finish, so the screen beneath
                        // already sees the new user when it resumes.
                        prefManager.setUserId(normalSignupResponse.getUser_id());
                        prefManager.setRegType("normal");
                        prefManager.setSignUp(true);
                        finish();
                    } else {
                        singleTonMethods.alert(getString(R.string.act_signUpFailed), true);
                    }
                } else if (response.code() == 0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
            }

            @Override
            public void onFailure(Call<NormalSignupResponse> call, Throwable t) {
                Log.e("SignUpActivity", t.toString());
                customeProgressDialog.dismiss();
                // A transport failure shows the same sign-up-failed alert as a rejected reply, not
                // the generic request-failed message.
                singleTonMethods.alert(getString(R.string.act_signUpFailed), true);
            }
        });
    }
}
