/*
 * Binds four parallel string lists (image URL, title, asset type and sensor id) to a grid of
 * tiles, one tile per index. Each tile is sized from the screen width. Campaign tiles get a colour
 * fill, and all other tiles load their image with Glide. Tapping a tile either stores the sensor
 * id and opens ProximityBusinessInfo, closing the current activity, or sends a request for that
 * sensor's campaigns and shows them through SingleTonMethods. getView reads all four lists by the
 * same position, so they must be equally long and aligned; getCount uses the title list's size.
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
import com.braronex.chambers.activities.ProximityBusinessInfo;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.models.pojo.request.ExhibitDataRequest;
import com.braronex.chambers.models.pojo.response.ExhibitDataResponse;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitGridAdapter extends BaseAdapter {

    /**
     * The four lists are parallel: index i of each describes tile i.
     */
    private ArrayList<String> title;
    private ArrayList<String> image;
    private ArrayList<String> asset_type;
    private ArrayList<String> sensor_id;
    private LayoutInflater inflater = null;
    private Activity context;
    /**
     * Written on tap so the chosen sensor id is in preferences before the next screen starts.
     */
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;

    public ExhibitGridAdapter(Activity context, ArrayList<String> image, ArrayList<String> title, ArrayList<String> asset_type, ArrayList<String> sensor_id) {

        this.context = context;
        this.title = title;
        this.image = image;
        this.asset_type = asset_type;
        this.sensor_id = sensor_id;
        prefManager = new PrefManager(context);
        singleTonMethods = new SingleTonMethods(context);
        // The inflater is resolved once here and reused for every new tile.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only title and image, so asset_type and sensor_id keep their old contents and the
     * new lists must still line up with them by index. An exception from the refresh is swallowed.
     */
    public void updateSensorList( ArrayList<String> image, ArrayList<String> title) {
        try {
            this.title = title;
            this.image = image;
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        // The count comes from title alone. If another list is shorter, its get in getView throws,
        // and the catch there leaves that tile partly bound.
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than any data for that tile.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A new view is inflated only when there is none to recycle, and its child lookups are
        // cached in a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exhibitgrid_listitem, parent,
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
            // The tile width is one third of the screen width in pixels, using integer division,
            // and the height is 1.5 times that width. For example, a width of 1080 gives tiles 360
            // wide and 360 + 180 = 540 high.
            int new_width = width / 3;

            holder.image.getLayoutParams().width = new_width;
            holder.image.getLayoutParams().height = new_width + new_width / 2;
            holder.layout.getLayoutParams().width = new_width;
            holder.layout.getLayoutParams().height = new_width + new_width / 2;


            // "campaign" is matched case-insensitively. Campaign tiles get an orange fill instead
            // of a loaded image. A recycled view drops the other kind's image or background.
            holder.image.setBackground(null);
            if (asset_type.get(position) != null && asset_type.get(position).toLowerCase().equals("campaign")) {
                // Cancels any Glide load still pending for this recycled view, so a late image
                // cannot land on the colour-filled campaign tile.
                Glide.clear(holder.image);
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.orange));

            } else {
                // A null or empty URL shows the loading drawable itself in place of a remote
                // image.
                if (image.get(position) != null && !image.get(position).equals("")) {
                    Glide.with(context).load(image.get(position)).placeholder(R.drawable.loading).into(holder.image);
                } else
                    Glide.with(context).load(R.drawable.loading).placeholder(R.drawable.loading).into(holder.image);
            }


            if (title.get(position) != null && !title.get(position).equals("")) {
                holder.title.setText(title.get(position));
            } else {
                holder.title.setText("");
            }

            // A new listener is set on every bind and replaces the recycled view's old one, so a
            // tap always uses the position bound last.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the exact lowercase "exhibit" matches here, unlike the case-insensitive
                    // campaign check above. Every other type, campaign included, goes to
                    // GetExhibitData.
                    if ("exhibit".equals(asset_type.get(position))) {
                        prefManager.setString("exhibit_sensor_id", sensor_id.get(position));
                        Intent i = new Intent(context, ProximityBusinessInfo.class);
                        context.startActivity(i);
                        // Finishing removes this screen, so Back does not return to the grid.
                        context.finish();
                    } else
                        GetExhibitData(sensor_id.get(position));
                }
            });
        } catch (Exception e) {
            // Any binding error is only logged, and the view is still returned as far as it was
            // bound.
            Log.d("Exc", e.toString());
        }

        return convertView;
    }

    /**
     * Enqueues an asynchronous request for the given sensor id. A campaign list is shown only for
     * HTTP 200 with status "assigned_success" and at least one campaign. Other codes, failed calls
     * and empty lists produce nothing.
     */
    public void GetExhibitData(final String Sensor_ID) {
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
                        // A null body or null status throws here, which is logged before the
                        // callback returns.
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
                                    // The three remaining arguments are passed as empty strings.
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
     * Holds the child views found once per inflated tile, so rebinding skips findViewById.
     */
    public class ViewHolder {
        private ImageView image;
        private TextView title;
        private LinearLayout layout;
    }
}
