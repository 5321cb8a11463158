/*
 * Lists service categories as cards, one per ExhibitorsListItem. getView binds the asset name in
 * Poppins and resets the card to white. Tapping a card checks connectivity first. When online, it
 * stores the item's exhibit id in preferences, tints the card and opens ShopActivity with extras
 * that ask for that category's business list. With no connection a tap does nothing.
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

public class ServicesListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Activity activity;
    private List<ExhibitorsListItem> exhibitorsListItems;
    private Context mContext;
    private PrefManager prefManager;
    /**
     * Set on each tap from a fresh ConnectionDetector check; it is not kept up to date between
     * taps.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;

    /**
     * The activity is used for assets and starting screens. The context is used for
     * preferences, inflation and colours.
     */
    public ServicesListAdapter(Activity a, Context context, ArrayList<ExhibitorsListItem> services_list) {

        this.exhibitorsListItems = services_list;
        this.mContext = context;
        this.activity=a;
        prefManager = new PrefManager(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return exhibitorsListItems.size();
    }


    @Override
    public Object getItem(int i) {
        // Returns the data item itself, where the other adapters here return the position.
        return exhibitorsListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Recycled rows reuse the ViewHolder stored in their tag; new rows inflate
        // services_list_item and cache its views.
        View vi = convertView;
        final ViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.services_list_item, null);
            holder = new ViewHolder();
            holder.service_layout = (LinearLayout) vi.findViewById(R.id.service_layout);
            holder.boothno_textview = (TextView) vi.findViewById(R.id.boothno_textview);
            holder.exhibit_title = (TextView) vi.findViewById(R.id.exhibit_title);
            holder.exhibit_image = (ImageView) vi.findViewById(R.id.exhibit_image);
            holder.cardView=(CardView)vi.findViewById(R.id.card_view);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        String title_name=exhibitorsListItems.get(position).getAsset_name();

        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/PoppinsRegular.ttf");
        holder.exhibit_title.setTypeface(typeface);
        holder.boothno_textview.setTypeface(typeface);

        // A null or empty name hides the title. A non-empty name makes it visible again, because a
        // recycled row may have been hidden.
        if(title_name!= null && !title_name.equals("")){
            holder.exhibit_title.setVisibility(View.VISIBLE);
            holder.exhibit_title.setText(title_name);
        } else {
            holder.exhibit_title.setVisibility(View.GONE);
        }

        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        // The listener captures this bind's position and this row's holder, so the tapped row is
        // the one tinted and its item is the one opened.
        holder.service_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(activity);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The card is tinted as tap feedback. Each bind sets it back to white, so a
                    // recycled row does not keep the tint.
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.greentrans));
                    // The exhibit id is stored under "e_id" and also sent as subcategory_Id, and
                    // from_page is set to "exhibitlist", all before ShopActivity starts.
                    prefManager.setString("e_id",exhibitorsListItems.get(position).getExhibit_id());
                    prefManager.setString("from_page","exhibitlist");
                    Intent i = new Intent(mContext, ShopActivity.class);
                    i.putExtra("title",exhibitorsListItems.get(position).getAsset_name());
                    i.putExtra("method", "get_businesses_list");
                    i.putExtra("dash_header", "serviceitem");
                    i.putExtra("headerbg", "SERVICES");
                    i.putExtra("success_msg", "success");
                    i.putExtra("subcategory_Id", exhibitorsListItems.get(position).getExhibit_id());
                    activity.startActivity(i);
                }
            }
        });
        return vi;
    }

    /**
     * The booth number view only gets a typeface, and getView does not set the exhibit image.
     */
    public class ViewHolder {
        LinearLayout service_layout;
        TextView boothno_textview,exhibit_title;
        ImageView exhibit_image;
        CardView cardView;
    }
}
