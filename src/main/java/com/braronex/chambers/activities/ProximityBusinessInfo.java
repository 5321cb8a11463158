package com.braronex.chambers.activities;

import android.util.Log;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.pojo.request.GridDataRequest;
import com.braronex.chambers.models.pojo.response.GridDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The business at the beacons just detected: the business screen, named by sensor instead of by
 * pref "e_id". The sensors come from extra "sensorIds" (one id, or "a, b" from the tour), or, when
 * a grid adapter opens it without extras, from pref "exhibit_sensor_id". The grid data for those
 * sensors tells which one is a business; that business's sensor id then names it to
 * getBusinessInfo.
 */
public class ProximityBusinessInfo extends BusinessInfoOnlineActivity {

    @Override
    void load() {
        String sensorIds = getIntent().getStringExtra("sensorIds");
        if (sensorIds == null) {
            sensorIds = prefManager.getString("exhibit_sensor_id");
        }
        customeProgressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GridDataResponse> call = service.getGridData(new GridDataRequest("get_sensors_assets_data",
                user_id, "1", prefManager.getDeviceRegId(), sensorIds));
        call.enqueue(new Callback<GridDataResponse>() {
            @Override
            public void onResponse(Call<GridDataResponse> call, Response<GridDataResponse> response) {
                customeProgressDialog.dismiss();
                if (response.code() == 200) {
                    GridDataResponse grid = response.body();
                    if (grid != null && grid.getStatus().toLowerCase().equals("assets_data_success")
                            && grid.getBusiness_data().size() > 0) {
                        e_id = grid.getBusiness_data().get(0).getSensor_id();
                        getBusinessInfo();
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
                Log.e("ProximityBusinessInfo", t.toString());
                customeProgressDialog.dismiss();
                singleTonMethods.requestFailed();
            }
        });
    }
}
