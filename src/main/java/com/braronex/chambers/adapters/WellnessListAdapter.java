/*
 * Backs an AdapterView with ExhibitorsListItem entries and recycles rows through a ViewHolder
 * stored as the view's tag, so wellness_list_item is inflated only when no old row is offered.
 * getView shows each item's asset name in the Poppins font, hides the title when the name is null
 * or empty, and resets the card to white. A tap checks connectivity; when online it tints the
 * card, stores the item's exhibit id and a source marker in PrefManager, and starts ShopActivity
 * with extras that include the get_businesses_list method and the same id as subcategory_Id.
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

public class WellnessListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    Activity activity;
    private List<ExhibitorsListItem> exhibitorsListItems;
    private PrefManager prefManager;

    /**
     * Keeps both an Activity and a Context. The Activity supplies the font assets and starts
     * ShopActivity, while mContext builds the inflater, PrefManager, the colours and the intent.
     */
    public WellnessListAdapter(Activity activity, Context mContext, ArrayList<ExhibitorsListItem> exhibitorsListItems) {
        this.exhibitorsListItems = exhibitorsListItems;
        this.mContext = mContext;
        this.activity = activity;
        prefManager=new PrefManager(mContext);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return exhibitorsListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return exhibitorsListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to an item only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means there is no row to reuse: inflate one, look up its children
        // once and store them as the tag. Otherwise take the holder saved on the offered row.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.wellness_list_item, null);
            holder = new ViewHolder();
            holder.wellness_layout = (LinearLayout) vi.findViewById(R.id.wellness_layout);
            holder.boothno_textview = (TextView) vi.findViewById(R.id.boothno_textview);
            holder.exhibit_title = (TextView) vi.findViewById(R.id.exhibit_title);
            holder.exhibit_image = (ImageView) vi.findViewById(R.id.exhibit_image);
            holder.cardView = (CardView) vi.findViewById(R.id.card_view);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final String asset_name = exhibitorsListItems.get(position).getAsset_name();

        Typeface customfont = Typeface.createFromAsset(activity.getAssets(), "fonts/PoppinsRegular.ttf");
        holder.exhibit_title.setTypeface(customfont);
        holder.boothno_textview.setTypeface(customfont);


        // A null or empty name sets GONE so the title takes no space. The VISIBLE branch must be
        // set explicitly because a recycled row may have been hidden by an earlier item.
        if(asset_name!=null&&!asset_name.equals(""))
        {
            holder.exhibit_title.setVisibility(View.VISIBLE);
            holder.exhibit_title.setText(asset_name);

        }else {
            holder.exhibit_title.setVisibility(View.GONE);
        }
        // Resetting the colour on every bind stops a row tinted greentrans by an earlier tap from
        // passing that tint to whatever item reuses the view.
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));


        // A fresh listener per bind captures this call's position and holder. Connectivity is
        // checked only at tap time, and with no connection the tap does nothing.
        holder.wellness_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(activity);
                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.greentrans));
                    // The exhibit id and the exhibitlist marker are written to PrefManager before
                    // startActivity, next to the same id sent below as the subcategory_Id extra.
                    prefManager.setString("e_id", exhibitorsListItems.get(position).getExhibit_id());
                    prefManager.setString("from_page", "exhibitlist");

                    Intent intent= new Intent(mContext, ShopActivity.class);
                    intent.putExtra("title",exhibitorsListItems.get(position).getAsset_name());
                    intent.putExtra("method", "get_businesses_list");
                    intent.putExtra("dash_header", "wellnessitem");
                    intent.putExtra("headerbg", "WELLNESS");
                    intent.putExtra("success_msg", "success");
                    intent.putExtra("subcategory_Id",exhibitorsListItems.get(position).getExhibit_id());
                    activity.startActivity(intent);

                }
            }
        });
        return vi;
    }

    /**
     * Holds the children looked up when a row is inflated, so reused rows skip findViewById.
     */
    public class ViewHolder {
        CardView cardView;
        TextView boothno_textview, exhibit_title;
        ImageView exhibit_image;
        LinearLayout wellness_layout;

    }

}
