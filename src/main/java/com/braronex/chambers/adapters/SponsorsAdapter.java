/*
 * Lists sponsors from a SponsorsListResponse, one row per data entry. Each row is built and filled
 * once, when it is inflated: its title, website visibility, Glide image and Poppins typefaces.
 * Tapping the website area reads the sponsor's URL again. It opens that URL in WebViewActivity
 * only when URLUtil accepts it as valid.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.activities.WebViewActivity;
import com.braronex.chambers.models.items.SponsorsItem;
import com.braronex.chambers.models.pojo.response.SponsorsListResponse;

public class SponsorsAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * The adapter reads getData() on every call, so the list inside this response is the live data
     * source.
     */
    SponsorsListResponse sponsorsListResponse;

    public SponsorsAdapter(Activity activity, SponsorsListResponse sponsorsListResponse) {
                this.activity = activity;
                this.sponsorsListResponse = sponsorsListResponse;
                inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
    @Override
    public int getCount() {
            // Throws if the response holds no data list.
            return sponsorsListResponse.getData().size();
                }

    @Override
    public Object getItem(int position) {
                // Returns the position, not the SponsorsItem.
                return position;
                }

    @Override
    public long getItemId(int position) {
                return position;
                }

    // Rows are not handed back for reuse, so every view is inflated and bound for its own position
    @Override
    public int getItemViewType(int position) {
                return IGNORE_ITEM_VIEW_TYPE;
                }

    /**
     * One type, whatever the size of the data when the adapter is attached or later.
     */
    @Override
    public int getViewTypeCount() {
                return 1;
                }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                // All content binding happens only when a row is first inflated. This works
                // because rows are never recycled, so a view always shows its own position's
                // sponsor.
                if (convertView == null) {
                convertView = inflater.inflate(R.layout.sponsors_listitem, null);
                holder = new ViewHolder();
                holder.allabt_img = (ImageView) convertView.findViewById(R.id.allabt_img);
                holder.allabt_lay = (RelativeLayout) convertView.findViewById(R.id.allabt_lay);
                holder.title = (TextView) convertView.findViewById(R.id.allabt_title);
                holder.website_layout = (LinearLayout) convertView.findViewById(R.id.website_layout);
                holder.txt_layout = (LinearLayout) convertView.findViewById(R.id.txt_layout);
                holder.website_txtvw = (TextView)convertView.findViewById(R.id.news_visitwebsite);
                holder.desc_txt = (TextView) convertView.findViewById(R.id.allabt_desc);
                holder.short_desc = (TextView) convertView.findViewById(R.id.short_desc);
                holder.more = (Button) convertView
                .findViewById(R.id.allabt_more);
                holder.up_arrow = (Button) convertView
                .findViewById(R.id.arrow);

                // These values are read once per inflation, from the entry at this position.
                String  exhibit_name = sponsorsListResponse.getData().get(position).getExhibit_name();
                String thumb = sponsorsListResponse.getData().get(position).getImage();
                String url = sponsorsListResponse.getData().get(position).getUrl();
                // Any exception while binding is swallowed, leaving the row with whatever was set
                // before it.
                try {
                // The literal string "null" counts as a missing name, as an empty one does; such
                // rows hide the title.
                if (exhibit_name != null && !exhibit_name.equals("") && !exhibit_name.equals("null")) {
                holder.title.setText(exhibit_name);
                } else {
                holder.title.setVisibility(View.GONE);
                }

                    // The website area shows only when a URL is present, using the same null,
                    // empty and "null" checks. A URL that then fails the validity test still shows
                    // the area, but tapping it does nothing.
                    if (url != null && !url.equals("") && !url.equals("null")) {
                        holder.website_layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.website_layout.setVisibility(View.GONE);
                    }

                // A null or empty thumbnail loads the loading drawable itself, so the image never
                // stays blank.
                if(thumb != null && !thumb.equals("")){
                    Glide.with(activity)
                            .load(thumb)
                            .placeholder(R.drawable.loading)
                            .into(holder.allabt_img);
                }else {
                    Glide.with(activity)
                            .load(R.drawable.loading)
                            .placeholder(R.drawable.loading)
                            .into(holder.allabt_img);
                }

                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/PoppinsRegular.ttf");
                holder.desc_txt.setTypeface(typeface);
                // The title uses the same font in bold.
                holder.title.setTypeface(typeface,Typeface.BOLD);
                holder.website_txtvw.setTypeface(typeface);
                holder.short_desc.setTypeface(typeface);



                }catch (Exception e){}
                // The tag is set after the try, so a row whose binding threw still keeps its
                // holder and gets the click listener.
                convertView.setTag(holder);
                } else {
                holder = (ViewHolder) convertView.getTag();
                }
                    // The listener is set on every call, outside the inflate branch, and looks the
                    // URL up by position again when tapped.
                    holder.website_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // A null or malformed URL fails this check, and the tap then does
                            // nothing.
                            if (URLUtil.isValidUrl(sponsorsListResponse.getData().get(position).getUrl())) {
                                Intent i = new Intent(activity, WebViewActivity.class);
                                i.putExtra("link", sponsorsListResponse.getData().get(position).getUrl());
                                i.putExtra("header", "WebView");
                                activity.startActivity(i);
                            }
                        }
                    });
                return convertView;
                }


    /**
     * Holds the row's views, which are filled only when the row is first inflated.
     */
    public class ViewHolder {
            private ImageView allabt_img;
            private RelativeLayout allabt_lay;
            private TextView title, desc_txt, short_desc, website_txtvw;
            private Button more, up_arrow;
            private LinearLayout website_layout, txt_layout;
        }
    }
