/*
 * Loads the signed-in user's profile into three text fields and saves edited names back to the
 * server. onCreate reads the user id once, wires the save button and starts getUserProfile, and
 * both requests use that same id. Saving sends the current, trimmed contents of the first and last
 * name fields. Every result, good or bad, is reported by an alert, and the screen stays open.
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
import com.braronex.chambers.models.pojo.request.GetUserProfileRequest;
import com.braronex.chambers.models.pojo.request.UpdateUserprofileRequest;
import com.braronex.chambers.models.pojo.response.GetUserProfileResponse;
import com.braronex.chambers.models.pojo.response.UpdateUserprofileResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's profile: first and last name can be changed, the e-mail is only shown.
 */
public class UserProfileActivity extends AppCompatActivity {
    EditText firstname_edittext, lastname_edittext, email_edittext;
    Button save_button;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    /**
     * Read once in onCreate, so a change of the signed-in user while this screen is open is not
     * picked up.
     */
    String user_id;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);
        firstname_edittext = (EditText) findViewById(R.id.firstname_edittext);
        lastname_edittext = (EditText) findViewById(R.id.lastname_edittext);
        email_edittext = (EditText) findViewById(R.id.email_edittext);
        save_button = (Button) findViewById(R.id.save_button);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customeProgressDialog = new CustomProgressDialog(mContext);
        user_id = prefManager.getUserId();

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first name is required, so an empty last name is sent as an empty
                // string.
                if (firstname_edittext.getText().toString().trim().equals("")) {
                    singleTonMethods.alert(getString(R.string.act_enterFirstName), true);
                } else if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), false);
                } else {
                    updateUserProfile();
                }
            }
        });
        // The load starts after the listener is set, so the save button already responds while the
        // profile is loading.
        getUserProfile();
    }

    private void getUserProfile() {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetUserProfileResponse> call = service.getUserProfile(new GetUserProfileRequest("get_user_profile", user_id));
        call.enqueue(new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, Response<GetUserProfileResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    GetUserProfileResponse profile = response.body();
                    // A reply without a first name is treated as a failed load, and the fields
                    // keep whatever they held before.
                    if (profile != null && "success".equals(profile.getStatus()) && profile.getFirst_name() != null) {
                        firstname_edittext.setText(profile.getFirst_name());
                        lastname_edittext.setText(profile.getLast_name());
                        // The e-mail is filled in but never read back; only the two names are
                        // saved.
                        email_edittext.setText(profile.getEmail());
                    } else {
                        singleTonMethods.alert(getString(R.string.act_loadFailed), true);
                    }
                } else if (response.code() == 0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                Log.e("UserProfileActivity", t.toString());
                customeProgressDialog.dismiss();
                // A transport failure shows the same load-failed alert as a rejected reply.
                singleTonMethods.alert(getString(R.string.act_loadFailed), true);
            }
        });
    }

    private void updateUserProfile() {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<UpdateUserprofileResponse> call = service.updateUserProfile(new UpdateUserprofileRequest("update_user_profile",
                user_id, firstname_edittext.getText().toString().trim(), lastname_edittext.getText().toString().trim()));
        call.enqueue(new Callback<UpdateUserprofileResponse>() {
            @Override
            public void onResponse(Call<UpdateUserprofileResponse> call, Response<UpdateUserprofileResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    UpdateUserprofileResponse updated = response.body();
                    // Only a success status counts as saved, and the fields are not reloaded from
                    // the server afterwards.
                    if (updated != null && "success".equals(updated.getStatus())) {
                        singleTonMethods.alert(getString(R.string.act_profileUpdated), true);
                    } else {
                        singleTonMethods.alert(getString(R.string.act_profileNotUpdated), true);
                    }
                } else if (response.code() == 0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
            }

            @Override
            public void onFailure(Call<UpdateUserprofileResponse> call, Throwable t) {
                Log.e("UserProfileActivity", t.toString());
                customeProgressDialog.dismiss();
                singleTonMethods.alert(getString(R.string.act_profileNotUpdated), true);
            }
        });
    }
}
