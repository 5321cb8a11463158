/*
 * Shows the restaurants screen. On creation it reads the stored user id and the current GPS
 * coordinates and sends them in a restaurants request through Retrofit. In the callback, an HTTP
 * 200 reply has its status compared with restaurants_success and its data list size read. Nothing
 * from the reply is shown on screen.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.RestaurantsRequestPojo;
import com.braronex.chambers.models.pojo.response.RestaurantsResponse;
import com.braronex.chambers.tools.GPSTracker1;
import com.braronex.chambers.tools.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantsActivity extends Activity {
    TextView restaurantsheading;
    LinearLayout back_layout;
    ImageView live_img;
    String user_id, latitude, longitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurants_layout);

        restaurantsheading = findViewById(R.id.restaurantsheading);
        back_layout = findViewById(R.id.back_layout);
        live_img = findViewById(R.id.live_img);
        user_id = new PrefManager(this).getUserId();
        GPSTracker1 gpsTracker1 = new GPSTracker1(this);
        // Coordinates are taken once at creation and turned into strings with Double.toString, so
        // the request carries the position at that moment.
        latitude = Double.toString(gpsTracker1.getLatitude());
        longitude = Double.toString(gpsTracker1.getLongitude());

        getRestaurantsData();
    }

    public void getRestaurantsData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Request fields in order: the action name, "1", the user id, an empty string, latitude
        // and longitude.
        RestaurantsRequestPojo request = new RestaurantsRequestPojo("get_restaurants", "1", user_id, "", latitude, longitude);
        Call<RestaurantsResponse> call = apiService.getRestaurantsData(request);
        call.enqueue(new Callback<RestaurantsResponse>() {
            @Override
            public void onResponse(Call<RestaurantsResponse> call, Response<RestaurantsResponse> response) {
                if (response.code() == 200) {
                    final RestaurantsResponse details = response.body();
                    String status = details.getStatus();
                    if (status != null && status.equals("restaurants_success")) {
                        details.getData().size();
                    }
                }
            }

            @Override
            public void onFailure(Call<RestaurantsResponse> call, Throwable t) {

            }
        });
    }
}
