/*
 * Shows campaigns as ViewPager pages, each with a name, a description, content chosen by campaign
 * type (a link, an image or plain text), an expiry marker and interested or not-interested
 * buttons. A button tap updates the page, records the choice in the CampaignItem so a rebuilt page
 * shows it again, and starts SetCampaignViewed, which posts the choice to the server with the user
 * and device ids given to the constructor. That task stores the status code and response body in
 * adapter fields, which its onPostExecute then reads, so every task run by this adapter shares
 * those two fields. The offer argument set to "offer" hides the whole button footer.
 */
package com.braronex.chambers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.activities.WebViewActivity;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.tools.Config;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CampaignsAdapter extends PagerAdapter {

    Context context;
    View view;
    List<CampaignItem> campaignItems;
    /**
     * Written by SetCampaignViewed in the background and read in its onPostExecute; it keeps its
     * old value when a request fails.
     */
    int VCstatuscode;
    String viewCampaign_responseString = "";
    String user_id;
    String device_id;
    /**
     * Compared with "offer" in instantiateItem to decide whether the footer is shown.
     */
    String offer;

    public CampaignsAdapter(Context context, List<CampaignItem> campaignItems, String user_id, String device_id, String offer) {
        this.context = context;
        this.campaignItems = campaignItems;
        this.user_id = user_id;
        this.device_id = device_id;
        this.offer = offer;

    }

    @Override
    public int getCount() {

        return campaignItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.campaign_list, null);
        RelativeLayout pagerLay = (RelativeLayout) view.findViewById(R.id.mainlayout);
        pagerLay.setId(position);
        final TextView cam_title = (TextView) view.findViewById(R.id.campign_name);
        TextView cam_desc = (TextView) view.findViewById(R.id.campaign_desc);
        TextView cam_content_text = (TextView) view.findViewById(R.id.content_text);
        final TextView cam_content_url = (TextView) view.findViewById(R.id.content_url);
        final LinearLayout footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
        ImageView cam_content_image = (ImageView) view.findViewById(R.id.content_image);
        final TextView notIntrestedBtn = (TextView) view.findViewById(R.id.notInterestedText);
        final TextView intrestedBtn = (TextView) view.findViewById(R.id.interestedButton);
        ImageView expired_icon = (ImageView) view.findViewById(R.id.expired_icon);
        // Lets a long description scroll inside its own TextView.
        cam_desc.setMovementMethod(new ScrollingMovementMethod());
        String campaign_name = campaignItems.get(position).getCampaign_name();
        String description = campaignItems.get(position).getDescription();
        String content = campaignItems.get(position).getCampaign_content();
        String cam_type = campaignItems.get(position).getCampaign_type();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/PoppinsRegular.ttf");
        cam_title.setTypeface(typeface);
        cam_desc.setTypeface(typeface);
        cam_content_text.setTypeface(typeface);
        // A null or empty name or description is shown as "N/A".
        if (campaign_name != null && !campaign_name.equals("")) {
            cam_title.setText(campaign_name);
        } else {
            cam_title.setText("N/A");
        }
        if (description != null && !description.equals("")) {
            cam_desc.setText(description);
        } else {
            cam_desc.setText("N/A");
        }
        // The type match is case-sensitive: only "URL" shows the link and only "Image" shows the
        // picture; any other value, including null, shows the content as plain text.
        if (cam_type != null && cam_type.equals("URL")) {
            cam_content_url.setVisibility(View.VISIBLE);
            cam_content_image.setVisibility(View.GONE);
            cam_content_url.setText(content);
        } else if (cam_type != null && cam_type.equals("Image")) {
            cam_content_url.setVisibility(View.GONE);
            cam_content_text.setVisibility(View.GONE);
            cam_content_image.setVisibility(View.VISIBLE);
            // If the load call itself throws, for example on an unusable path, the loading
            // drawable is shown instead.
            try {
                Picasso.with(context).load(content).placeholder(R.drawable.loading).into(cam_content_image);
            } catch (Exception e) {
                cam_content_image.setImageResource(R.drawable.loading);
            }
        } else {
            cam_content_url.setVisibility(View.GONE);
            cam_content_text.setVisibility(View.VISIBLE);
            cam_content_image.setVisibility(View.GONE);
            cam_content_text.setText(content);
        }
        // The expired check ignores case, so "Yes", "YES" and "yes" all show the icon.
        if (campaignItems.get(position).getExpired() != null && campaignItems.get(position).getExpired().toLowerCase().equals("yes")) {
            expired_icon.setVisibility(View.VISIBLE);
        } else {
            expired_icon.setVisibility(View.GONE);
        }
        try {
            String isviewd = campaignItems.get(position).getViewd();

            // A stored "Yes" disables the interested button and hides the other; "No" does the
            // reverse; any other value, including null, enables and shows both. These matches are
            // case-sensitive.
            if (isviewd != null && isviewd.equals("Yes")) {
                intrestedBtn.setEnabled(false);
                notIntrestedBtn.setVisibility(View.GONE);

            } else if (isviewd != null && isviewd.equals("No")) {
                notIntrestedBtn.setEnabled(false);
                intrestedBtn.setVisibility(View.GONE);

            } else {
                notIntrestedBtn.setEnabled(true);
                intrestedBtn.setVisibility(View.VISIBLE);
                intrestedBtn.setEnabled(true);
                notIntrestedBtn.setVisibility(View.VISIBLE);
            }
            // Offer mode runs after the checks above and overrides them, hiding both buttons and
            // the footer.
            if (offer.equals("offer")) {
                notIntrestedBtn.setEnabled(false);
                intrestedBtn.setVisibility(View.GONE);
                intrestedBtn.setEnabled(false);
                notIntrestedBtn.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        // The content is read from the list again at click time, and the web view opens only when
        // it passes URLUtil.isValidUrl; otherwise the click does nothing.
        cam_content_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (URLUtil.isValidUrl(campaignItems.get(position).getCampaign_content())) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("link", campaignItems.get(position).getCampaign_content());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });

        // The page is updated and the item's viewed state is set to "Yes" when tapped, so a page
        // rebuilt later shows the same state; the server request runs separately in the
        // background.
        intrestedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intrestedBtn.setEnabled(false);
                notIntrestedBtn.setVisibility(View.GONE);
                new SetCampaignViewed().execute(campaignItems.get(position).getCampaign_id(), "Yes");

                CampaignItem item = campaignItems.get(position);
                item.setViewd("Yes");
            }
        });

        // Mirrors the interested button with the status "No".
        notIntrestedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notIntrestedBtn.setEnabled(false);
                intrestedBtn.setVisibility(View.GONE);
                new SetCampaignViewed().execute(campaignItems.get(position).getCampaign_id(), "No");

                CampaignItem item = campaignItems.get(position);
                item.setViewd("No");
            }
        });
        ((ViewPager) container).addView(pagerLay);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public Parcelable saveState() {

        return null;

    }


    /**
     * Takes the campaign id as the first argument and the view status as the second, and sends
     * them to the server in a JSON request.
     */
    private class SetCampaignViewed extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                String View_status = params[1];
                String campaign_id = params[0];

                jsonObject.put("method", "campaign_viewed");
                jsonObject.put("campaign_id", campaign_id);
                // The company id is sent as the fixed value "1" with every request.
                jsonObject.put("company_id", "1");
                jsonObject.put("view_status", View_status);
                jsonObject.put("device_id", device_id);
                jsonObject.put("user_id", user_id);


                // The JSON body is sent UTF-8 encoded as a POST to Config.BASE_URL with a matching
                // JSON content type.
                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Config.BASE_URL);

                httpPost.setEntity(entity);
                httpPost.setHeader("Content-Type", "application/json; charset=utf-8");

                HttpResponse response = httpClient.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();

                VCstatuscode = statusLine.getStatusCode();

                HttpEntity r_entity = response.getEntity();


                BufferedReader reader = new BufferedReader(new InputStreamReader(r_entity.getContent(), "UTF-8"));
                String sResponse;
                StringBuilder s = new StringBuilder();

                // Each line read is followed by a newline, so the stored body keeps its line
                // structure.
                while ((sResponse = reader.readLine()) != null) {
                    s.append(sResponse).append("\n");
                }
                viewCampaign_responseString = s.toString();


            } catch (Exception e) {
            }
            // The result is always null; the status code and body reach onPostExecute only through
            // the adapter fields.
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // The stored body is parsed as JSON only after a 200 status, and a parse failure is
            // ignored.
            if (VCstatuscode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(viewCampaign_responseString);

                } catch (Exception e) {
                }

            }
        }


    }

}
