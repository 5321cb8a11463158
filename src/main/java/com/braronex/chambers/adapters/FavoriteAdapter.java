/*
 * Shows favourites as grid tiles built from parallel title, image and sensor-id lists. Each tile
 * is sized to a third of the screen width minus a margin. Tapping a tile stores its sensor id
 * under "e_id", opens BusinessInfoOnlineActivity and finishes the current activity. GetExhibitData
 * sends the same sensor_assigned campaign request as the exhibit grid and shows any campaigns
 * returned. getCount uses the title list, and getView indexes image and sensor_id by the same
 * position.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.activities.BusinessInfoOnlineActivity;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.models.items.SensorItem;
import com.braronex.chambers.models.pojo.request.ExhibitDataRequest;
import com.braronex.chambers.models.pojo.response.ExhibitDataResponse;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteAdapter extends BaseAdapter {

    private ArrayList<String> title;
    private ArrayList<String> image;
    /**
     * sensor_id is indexed by the same position as title and image.
     */
    private ArrayList<String> sensor_id, asset_type;
    private LayoutInflater inflater = null;
    private Activity context;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;

    public FavoriteAdapter(Activity context, ArrayList<String> title, ArrayList<String> image, ArrayList<String> sensor_id, ArrayList<String> asset_type) {

        this.context = context;
        this.title = title;
        this.image = image;
        this.sensor_id = sensor_id;
        this.asset_type = asset_type;
        prefManager = new PrefManager(context);
        singleTonMethods = new SingleTonMethods(context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * title and image are replaced, and sensor_id is rebuilt from the new sensor list, so the new
     * lists must line up with that list by index.
     */
    public void updateSensorList(ArrayList<SensorItem> list, ArrayList<String> image, ArrayList<String> title) {
        try {
            this.title = title;
            this.image = image;
            this.sensor_id = new ArrayList<>();
            // A null list throws here after title and image have already been replaced. The
            // exception is swallowed, so the adapter keeps the new titles beside the previous
            // sensor ids and is not refreshed.
            for (int i = 0; i < list.size(); i++)
                this.sensor_id.add(list.get(i).getSensor_id());
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        // The row count follows title only.
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Inflates and caches child views only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fav_listitem, parent,
                    false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // 70 pixels are taken off the width before it is split three ways. For example, 1080
            // gives (1080 - 70) / 3 = 336 wide and 336 + 168 = 504 high.
            int new_width = (width - 70) / 3;

            holder.image.getLayoutParams().width = new_width;
            holder.image.getLayoutParams().height = new_width + new_width / 2;
            holder.layout.getLayoutParams().width = new_width;
            holder.layout.getLayoutParams().height = new_width + new_width / 2;


            // A null or empty URL loads the loading drawable in place of a remote image.
            if (image.get(position) != null && !image.get(position).equals("")) {
                Glide.with(context).load(image.get(position)).placeholder(R.drawable.loading).into(holder.image);
            } else
                Glide.with(context).load(R.drawable.loading).placeholder(R.drawable.loading).into(holder.image);

            // A null or empty title clears the text.
            if (title.get(position) != null && !title.get(position).equals("")) {
                holder.title.setText(title.get(position));
            } else {
                holder.title.setText("");
            }

            // The listener is replaced on each bind, so the captured position matches the tile's
            // current data.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // The sensor id is stored under "e_id" regardless of asset type, and every
                        // tile opens the same activity.
                        prefManager.setString("e_id", sensor_id.get(position));
                        Intent i = new Intent(context, BusinessInfoOnlineActivity.class);
                        context.startActivity(i);
                        // Finishing removes this screen, so Back does not return to the
                        // favourites.
                        context.finish();
                }
            });
        } catch (Exception e) {
            // A binding error, such as an index past the end of a shorter list, is only logged.
            Log.d("Exc", e.toString());
        }

        return convertView;
    }


    /**
     * Runs asynchronously. Only an HTTP 200 response whose status equals "assigned_success" and
     * which carries a non-empty campaign list shows anything, and failures are ignored.
     */
    public void GetExhibitData(String Sensor_ID) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            ExhibitDataRequest request = new ExhibitDataRequest("sensor_assigned","","5",Sensor_ID,"","");
            retrofit2.Call<ExhibitDataResponse> call = apiService.getExhibitData(request);

        call.enqueue(new Callback<ExhibitDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ExhibitDataResponse> call, Response<ExhibitDataResponse> response) {

                if(response.code() == 200){
                    ExhibitDataResponse exhibitDataResponse;
                    boolean success;
                    try{
                        exhibitDataResponse = response.body();
                        // A null body or null status throws here, which is logged before
                        // returning.
                        success = exhibitDataResponse.getStatus().equals("assigned_success");
                    }catch (Exception e){
                        Log.d("exce", "onPostExecute: "+e.toString());
                        return;
                    }
                    try {
                        if (success) {
                            ArrayList<CampaignItem> campaignsList = exhibitDataResponse.getCampaigns();
                            if(campaignsList != null && campaignsList.size() > 0) {
                                if (campaignsList.size() > 0) {
                                    singleTonMethods.showCampaigns(campaignsList, "", "", "");
                                }
                            }
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ExhibitDataResponse> call, Throwable t) {
            }
        });
    }


    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

        }
    }

    /**
     * Child views are looked up once per inflated tile and reused on rebind.
     */
    public class ViewHolder {
        private ImageView image;
        private TextView title;
        private LinearLayout layout;
    }
}
