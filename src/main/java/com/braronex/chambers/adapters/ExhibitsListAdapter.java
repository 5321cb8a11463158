/*
 * Lists exhibitor items as cards, with each exhibitor's name set in a font loaded from the app's
 * assets. Tapping a card first checks for a connection, and with no connection the tap does
 * nothing. When connected, the tap turns the card orange and saves the exhibit id and an origin
 * marker in preferences. It then opens ShopActivity, passing the name, the id and fixed request
 * strings as extras.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.activities.ShopActivity;
import com.braronex.chambers.models.items.ExhibitorsListItem;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class ExhibitsListAdapter extends BaseAdapter {

	private Context mContext;
    Activity activity;
	private List<ExhibitorsListItem> exhibitorsListItems;
	private LayoutInflater inflater = null;
	private PrefManager prefManager;
	private ConnectionDetector cd;
	/**
	 * Overwritten on every tap, so it holds only the result of the latest connection check.
	 */
	private Boolean isInternetPresent = false;

	public ExhibitsListAdapter(Activity activity,Context context, ArrayList<ExhibitorsListItem> exhibitorsListItems) {
		this.exhibitorsListItems = exhibitorsListItems;
		this.mContext = context;
		this.activity = activity;
		this.prefManager=new PrefManager(context);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return exhibitorsListItems.size();
	}

	@Override
	public Object getItem(int location) {
		// Unlike the grid adapters, this returns the actual list item.
		return exhibitorsListItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Inflated with a null parent, so the row is not attached here and the ListView adds
			// it.
			convertView = inflater.inflate(R.layout.exhibitors_list_item, null);
			holder = new ViewHolder();
			holder.exhibit_layout = (LinearLayout) convertView.findViewById(R.id.exhibit_layout);
			holder.boothno_textview = (TextView) convertView.findViewById(R.id.boothno_textview);
			holder.exhibit_title = (TextView) convertView.findViewById(R.id.exhibit_title);
			holder.exhibit_image = (ImageView) convertView.findViewById(R.id.exhibit_image);
			holder.cardView=(CardView) convertView.findViewById(R.id.card_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is read fresh from the list on every bind.
		String inst_name = exhibitorsListItems.get(position).getAsset_name();

        // The typeface is created from assets again on every bind.
        Typeface exhibitstitle_font=Typeface.createFromAsset(activity.getAssets(),"fonts/PoppinsRegular.ttf");
		holder.exhibit_title.setTypeface(exhibitstitle_font);
		holder.boothno_textview.setTypeface(exhibitstitle_font);


		if (inst_name != null && !inst_name.equals("")) {
			holder.exhibit_title.setVisibility(View.VISIBLE);
			holder.exhibit_title.setText(inst_name);
		}
		else
			holder.exhibit_title.setVisibility(View.GONE);

		// Reset to white on each bind, so a card turned orange by a tap reverts when its view is
		// rebound.
		holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

		holder.exhibit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked when the card is tapped, not when it is bound.
				cd = new ConnectionDetector(activity);
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
					// Both preference keys are written before ShopActivity starts, and the same
					// exhibit id is also sent as the subcategory_Id extra.
					prefManager.setString("e_id", exhibitorsListItems.get(position).getExhibit_id());
					prefManager.setString("from_page", "exhibitlist");
					Intent intent = new Intent(mContext, ShopActivity.class);
					intent.putExtra("title", exhibitorsListItems.get(position).getAsset_name());
					// These three extras are fixed strings for every exhibitor.
					intent.putExtra("method", "get_restaurants");
					intent.putExtra("dash_header", "dineitem");
					intent.putExtra("success_msg", "restaurants_success");
					intent.putExtra("subcategory_Id", exhibitorsListItems.get(position).getExhibit_id());
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}


    public class ViewHolder {
        ImageView exhibit_image;
        TextView exhibit_title,boothno_textview;
        LinearLayout exhibit_layout;
        CardView cardView;
    }

}
