/*
 * Loads the signed-in user's favourites from the server and fills a grid with them. onCreate binds
 * the grid and helpers and starts getFavorites, which posts the user id. On success, each
 * favourite is split into three parallel lists of title, image and sensor id for FavoriteAdapter.
 * Any other outcome ends in an alert instead of a grid.
 */
package com.braronex.chambers.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.FavoriteAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.GetFavoritesRequest;
import com.braronex.chambers.models.pojo.response.GetFavoritesResponse;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favourite businesses as a grid. A tap (FavoriteAdapter) stores the business's sensor
 * id as pref "e_id" and opens BusinessInfoOnlineActivity.
 */
public class FavoritesActivityScan extends AppCompatActivity {
    GridView favorites_grid;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritesscan);
        favorites_grid = (GridView) findViewById(R.id.favorites_grid);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customeProgressDialog = new CustomProgressDialog(mContext);
        getFavorites();
    }

    private void getFavorites() {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The user id is taken from prefs as it is, and no signed-in check happens here.
        Call<GetFavoritesResponse> call = service.getfavoriteslist(new GetFavoritesRequest("get_favorites", prefManager.getUserId()));
        call.enqueue(new Callback<GetFavoritesResponse>() {
            @Override
            public void onResponse(Call<GetFavoritesResponse> call, Response<GetFavoritesResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    GetFavoritesResponse favorites = response.body();
                    // A successful reply with zero favourites shows the same no-data alert as a
                    // failed status.
                    if (favorites != null && "success".equals(favorites.getStatus())
                            && favorites.getData() != null && favorites.getData().size() > 0) {
                        ArrayList<String> title = new ArrayList<>();
                        ArrayList<String> image = new ArrayList<>();
                        ArrayList<String> sensor_id = new ArrayList<>();
                        // Index i of title, image and sensor_id describes the same favourite, so
                        // the three lists always keep equal length.
                        for (int i = 0; i < favorites.getData().size(); i++) {
                            title.add(favorites.getData().get(i).getTitle());
                            image.add(favorites.getData().get(i).getImage());
                            sensor_id.add(favorites.getData().get(i).getSensor_id());
                        }
                        // The adapter never reads asset_type, so no types are fetched for it
                        favorites_grid.setAdapter(new FavoriteAdapter(FavoritesActivityScan.this,
                                title, image, sensor_id, new ArrayList<String>()));
                    } else {
                        singleTonMethods.alert(getString(R.string.noData), true);
                    }
                } else if (response.code() == 0) {
                    // Code 0 is treated as no connection, and other non-200 codes as a server
                    // error.
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
            }

            @Override
            public void onFailure(Call<GetFavoritesResponse> call, Throwable t) {
                Log.e("FavoritesActivityScan", t.toString());
                customeProgressDialog.dismiss();
                // Failures that produce no HTTP response at all end here rather than in
                // onResponse.
                singleTonMethods.requestFailed();
            }
        });
    }
}
