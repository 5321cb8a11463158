/*
 * Shows one business fetched from the server and lets the user mark it as a favourite. onCreate
 * binds the views, reads the user id from prefs and then calls load. load puts the business id
 * into e_id and then calls getBusinessInfo, and subclasses override load to choose e_id another
 * way. The fetched record fills the views and ticks the checkbox, which is enabled once data has
 * arrived. Each tap on the checkbox posts the new state through setFavorite, which undoes the tick
 * when the request does not succeed.
 */
package com.braronex.chambers.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.BuildingInfoFavoriteReq;
import com.braronex.chambers.models.pojo.request.GetBusinessInfoRequest;
import com.braronex.chambers.models.pojo.response.ExhibitLikeResponse;
import com.braronex.chambers.models.pojo.response.GetBusinessInfoResponse;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;
import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One business: name, picture, description, address, phone and website, with a favourite toggle.
 * The business is the one pref "e_id" names (written by FavoriteAdapter and the push service).
 */
public class BusinessInfoOnlineActivity extends AppCompatActivity {
    TextView name_textview, description_textview, address_textview, phone_textview, website_textview;
    ImageView business_image;
    CheckBox favorite_checkbox;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    /**
     * user_id is read once in onCreate. e_id is set by load, or by a subclass's load, and both
     * requests read it, so it must be set before getBusinessInfo or setFavorite runs.
     */
    String user_id, e_id;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessinfoonline);
        name_textview = (TextView) findViewById(R.id.name_textview);
        business_image = (ImageView) findViewById(R.id.business_image);
        description_textview = (TextView) findViewById(R.id.description_textview);
        address_textview = (TextView) findViewById(R.id.address_textview);
        phone_textview = (TextView) findViewById(R.id.phone_textview);
        website_textview = (TextView) findViewById(R.id.website_textview);
        favorite_checkbox = (CheckBox) findViewById(R.id.favorite_checkbox);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customeProgressDialog = new CustomProgressDialog(mContext);
        user_id = prefManager.getUserId();

        // The listener reads isChecked after the tap has already toggled the box, so setFavorite
        // receives the new state: tapping an unticked box passes true.
        favorite_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavorite(favorite_checkbox.isChecked());
            }
        });
        // load runs last so that prefManager, the dialog and user_id already exist when it, or an
        // override of it, uses them.
        load();
    }

    /** Finds which business to show, then shows it. */
    void load() {
        e_id = prefManager.getString("e_id");
        getBusinessInfo();
    }

    /**
     * Package-private so that a subclass's load can call it once it has set e_id.
     */
    void getBusinessInfo() {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetBusinessInfoResponse> call = service.getBusinessInfo(new GetBusinessInfoRequest("get_business_info", e_id, user_id));
        call.enqueue(new Callback<GetBusinessInfoResponse>() {
            @Override
            public void onResponse(Call<GetBusinessInfoResponse> call, Response<GetBusinessInfoResponse> response) {
                customeProgressDialog.dismiss();
                // Code 0 is handled as no connection and any other non-200 code as a server error.
                // A 200 with a missing body, a non-success status or no data shows the no-data
                // alert.
                if (response.code() == 200) {
                    GetBusinessInfoResponse info = response.body();
                    if (info != null && "success".equals(info.getStatus()) && info.getData() != null) {
                        name_textview.setText(info.getData().getName());
                        Glide.with(getApplicationContext()).load(info.getData().getImage())
                                .placeholder(R.drawable.loading).into(business_image);
                        description_textview.setText(info.getData().getDescription());
                        address_textview.setText(info.getData().getAddress());
                        phone_textview.setText(info.getData().getContact_num());
                        website_textview.setText(info.getData().getUrl());
                        // The server marks a favourite with the string "1", and any other value,
                        // null included, leaves the box unticked.
                        favorite_checkbox.setChecked("1".equals(info.getData().getFavorite()));
                        favorite_checkbox.setEnabled(true);
                    } else {
                        singleTonMethods.alert(getString(R.string.noData), true);
                    }
                } else if (response.code() == 0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
            }

            @Override
            public void onFailure(Call<GetBusinessInfoResponse> call, Throwable t) {
                Log.e("BusinessInfoOnline", t.toString());
                customeProgressDialog.dismiss();
                singleTonMethods.requestFailed();
            }
        });
    }

    /** Sends the new state; the box goes back to the old one when that fails. */
    private void setFavorite(final boolean favorite) {
        // Without a signed-in user (empty id), the tap's toggle is reverted at once and no request
        // is sent.
        if (user_id.equals("")) {
            favorite_checkbox.setChecked(!favorite);
            singleTonMethods.alert(getString(R.string.act_signInForFavorites), true);
            return;
        }
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The state is sent as "1" or "0", the same encoding that getBusinessInfo reads back.
        Call<ExhibitLikeResponse> call = service.setBuildingFav(new BuildingInfoFavoriteReq("set_favorite", user_id, e_id, favorite ? "1" : "0"));
        call.enqueue(new Callback<ExhibitLikeResponse>() {
            @Override
            public void onResponse(Call<ExhibitLikeResponse> call, Response<ExhibitLikeResponse> response) {
                // Only a 200 with a success status keeps the new tick. Until the reply arrives,
                // the box shows the tapped state.
                if (response.code() == 200 && response.body() != null && "success".equals(response.body().getStatus())) {
                    return;
                }
                // Reverting uses the captured favorite, so it restores the state from before this
                // tap: if a tap to true fails, the box is set back to false.
                favorite_checkbox.setChecked(!favorite);
                singleTonMethods.alert(getString(response.code() == 0 ? R.string.noInternetConnection : R.string.serverError), true);
            }

            @Override
            public void onFailure(Call<ExhibitLikeResponse> call, Throwable t) {
                Log.e("BusinessInfoOnline", t.toString());
                favorite_checkbox.setChecked(!favorite);
                singleTonMethods.requestFailed();
            }
        });
    }
}
