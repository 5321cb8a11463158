/*
 * Fetches the assets for the detected sensors and shows them as one grid. onCreate passes the
 * intent's sensor id string straight to getGridData, which posts it with the user id, a fixed "1"
 * and the device registration id. The reply is flattened into four parallel lists with one entry
 * per tile, businesses first and campaigns after, and the lists are handed to ExhibitGridAdapter.
 */
package com.braronex.chambers.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;

import com.braronex.chambers.R;
import com.braronex.chambers.adapters.ExhibitGridAdapter;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.GridDataRequest;
import com.braronex.chambers.models.pojo.response.GridDataResponse;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several businesses detected at once (extra "dashboard_sensorid", "a, b"): their tiles and the
 * campaigns' tiles in one grid. ExhibitGridAdapter opens ProximityBusinessInfo for a business tile
 * and shows the campaigns of a campaign tile.
 */
public class CollisionActivity extends AppCompatActivity {
    GridView collision_grid;
    CustomProgressDialog customeProgressDialog;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collision);
        collision_grid = (GridView) findViewById(R.id.collision_grid);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customeProgressDialog = new CustomProgressDialog(mContext);
        getGridData(getIntent().getStringExtra("dashboard_sensorid"));
    }

    private void getGridData(String sensorIds) {
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The sensor string is sent exactly as received, e.g. "a, b" for two sensors.
        Call<GridDataResponse> call = service.getGridData(new GridDataRequest("get_sensors_assets_data",
                prefManager.getUserId(), "1", prefManager.getDeviceRegId(), sensorIds));
        call.enqueue(new Callback<GridDataResponse>() {
            @Override
            public void onResponse(Call<GridDataResponse> call, Response<GridDataResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    GridDataResponse grid = response.body();
                    // The four lists are parallel: index i of each describes the same tile, so
                    // every add below must happen in all four lists.
                    ArrayList<String> image = new ArrayList<>();
                    ArrayList<String> title = new ArrayList<>();
                    ArrayList<String> asset_type = new ArrayList<>();
                    ArrayList<String> sensor_id = new ArrayList<>();
                    // The status is lower-cased before the comparison, so "ASSETS_DATA_SUCCESS"
                    // also passes.
                    if (grid != null && grid.getStatus().toLowerCase().equals("assets_data_success")) {
                        for (GridDataResponse.BusinessDataBean business : grid.getBusiness_data()) {
                            image.add(business.getImage());
                            title.add(business.getTitle());
                            // Business tiles are tagged "exhibit" and campaign tiles "campaign",
                            // and this tag tells the adapter which kind each tile is.
                            asset_type.add("exhibit");
                            sensor_id.add(business.getSensor_id());
                        }
                        for (GridDataResponse.CampaignsDataBean campaign : grid.getCampaigns_data()) {
                            // Campaign tiles carry an empty image URL.
                            image.add("");
                            title.add(campaign.getTitle());
                            asset_type.add("campaign");
                            sensor_id.add(campaign.getSensor_id());
                        }
                    }
                    // Emptiness is judged on the merged titles, so a reply with only campaigns
                    // still shows a grid. A non-success status leaves all the lists empty and
                    // shows the no-data alert.
                    if (title.size() > 0) {
                        collision_grid.setAdapter(new ExhibitGridAdapter(CollisionActivity.this, image, title, asset_type, sensor_id));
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
            public void onFailure(Call<GridDataResponse> call, Throwable t) {
                Log.e("CollisionActivity", t.toString());
                customeProgressDialog.dismiss();
                singleTonMethods.requestFailed();
            }
        });
    }
}
