/*
 * Shows a grid of tour tiles built from four parallel string lists (image, title, asset type,
 * sensor id), all read by the same position. getView gives each tile a staggered height. It then
 * either paints the tile as a campaign tile or loads its image with Glide, and sets its title.
 * Tapping an exhibit tile stores its sensor id in preferences and opens ProximityBusinessInfo,
 * closing the current activity. Tapping any other tile calls GetExhibitData, which asks the server
 * for that sensor's campaigns and shows them through SingleTonMethods.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoricTourPopupAdapter extends BaseAdapter
{
    /**
     * Must be an Activity, because the click handler starts a screen from it and then finishes it.
     */
    private Activity context;
    private ArrayList<String> title;
    private ArrayList<String> image;
    private ArrayList<String> asset_type;
    private ArrayList<String> sensor_id;
    private LayoutInflater inflater = null;

    /**
     * Used by the click handler to pass the tapped sensor id to the next screen under the key
     * "exhibit_sensor_id".
     */
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    public HistoricTourPopupAdapter(Activity context, ArrayList<String> image,
                                    ArrayList<String> title, ArrayList<String> asset_type,
                                    ArrayList<String> sensor_id)
    {
        this.context = context;
        this.title = title;
        this.image = image;
        this.asset_type = asset_type;
        this.sensor_id = sensor_id;
        prefManager=new PrefManager(context);
        singleTonMethods=new SingleTonMethods(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Swaps only the title and image lists and redraws. asset_type and sensor_id keep the lists
     * given to the constructor, so new lists have to line up with them position by position.
     */
    public void updateSensorList(ArrayList<String> img_arr,
                                 ArrayList<String> title) {
        try {
            this.title = title;
            this.image = img_arr;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
    /**
     * The row count comes from title alone, so image, asset_type and sensor_id need at least as
     * many entries. A shorter list throws inside getView's try and leaves that tile partly bound.
     */
    public int getCount() {
        return title.size();
    }

    /**
     * Returns the position itself, not the list entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view reuses the ViewHolder in its tag; otherwise exhibitgrid_listitem is inflated
     * and its three child views are cached in a new holder.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exhibitgrid_listitem, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Staggered tile heights: second tile short, fourth tile tall
            if(title.size()<3)
            {
                holder.layout.getLayoutParams().width = 125;
                holder.layout.getLayoutParams().height = 250;
                holder.image.getLayoutParams().width = 125;
                holder.image.getLayoutParams().height = 250;
            } else if (position == 1) {
                holder.layout.getLayoutParams().width = 125;
                holder.layout.getLayoutParams().height = 187;
                holder.image.getLayoutParams().width = 125;
                holder.image.getLayoutParams().height = 187;
            } else if (position == 3) {
                holder.layout.getLayoutParams().width = 125;
                holder.layout.getLayoutParams().height = 313;
                holder.image.getLayoutParams().width = 125;
                holder.image.getLayoutParams().height = 313;
            } else {
                holder.layout.getLayoutParams().width = 125;
                holder.layout.getLayoutParams().height = 250;
                holder.image.getLayoutParams().width = 125;
                holder.image.getLayoutParams().height = 250;
            }
            // The campaign match ignores case. Campaign tiles get a solid orange background and no
            // image is loaded for them. A recycled view drops the other kind's image or background.
            holder.image.setBackground(null);
            if (asset_type.get(position) != null && asset_type.get(position).toLowerCase().equals("campaign")) {
                Glide.clear(holder.image);
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.orange));
            } else if (image.get(position) != null && !image.get(position).equals("")) {
                Glide.with(context).load(image.get(position))
                        .placeholder(R.drawable.loading).fitCenter().into(holder.image);
            } else {
                Glide.with(context).load(R.drawable.loading)
                        .placeholder(R.drawable.loading).into(holder.image);
            }
            // The title is cleared explicitly, so a recycled view never keeps an earlier
            // position's text.
            if (title.get(position) != null && !title.get(position).equals("")) {
                holder.title.setText(title.get(position));
            } else {
                holder.title.setText("");
            }
            // A new listener is set on every bind and captures this call's position, so a recycled
            // view acts for the position it now shows.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the campaign test above, this match is case-sensitive, and a null
                    // type falls through to the server lookup.
                    if("exhibit".equals(asset_type.get(position))){
                        prefManager.setString("exhibit_sensor_id", sensor_id.get(position));
                        Intent i = new Intent(context, ProximityBusinessInfo.class);
                        context.startActivity(i);
                        // The current activity is finished after the next one starts, so going
                        // back does not return to this grid.
                        context.finish();
                    }else{
                        GetExhibitData(sensor_id.get(position));
                    }

                }
            });
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }
        return convertView;
    }

    /**
     * Keeps a position, but its onClick has an empty body.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
        }

    }
    /**
     * Holds the views found once per inflated row, so rebinding skips findViewById.
     */
    public class ViewHolder {
        private ImageView image;
        private TextView title;
        private LinearLayout layout;

    }

    /**
     * Sends the request asynchronously, with the tapped sensor id as the fourth argument. The
     * result is handled in the callback, not returned.
     */
    public void GetExhibitData(final String s_id) {
        Call<ExhibitDataResponse> call = ApiClient.getClient().create(ApiInterface.class).getExhibitData(new ExhibitDataRequest("sensor_assigned", "", "5",s_id,"","")
        );
        call.enqueue(new Callback<ExhibitDataResponse>() {
            @Override
            public void onResponse(Call<ExhibitDataResponse> call, Response<ExhibitDataResponse> response) {
                // Only an HTTP 200 whose status is "assigned_success" and whose campaign list is
                // non-empty reaches showCampaigns. Any other code or status does nothing.
                if (response.code() == 200) {
                    try{
                        ExhibitDataResponse response_data = response.body();
                        if (response_data.getStatus().equals("assigned_success")) {
                            try {
                                if (response_data.getCampaigns() != null && response_data.getCampaigns().size() > 0) {
                                    ArrayList<CampaignItem> campaignItems = response_data.getCampaigns();
                                    if (campaignItems.size() > 0) {
                                        singleTonMethods.showCampaigns(campaignItems,"","","");
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }catch (Exception e){
                        // A null body or null status throws here and is only logged.
                        Log.d("exce", "onPostExecute: "+e.toString());
                    }
                }
            }

            // Network failures are ignored, so the tap then has no visible result.
            @Override
            public void onFailure(Call<ExhibitDataResponse> call, Throwable t) { }
        });
    }
}
