/*
 * Shows the news items the server returns for the stored user as a list. Each row can expand to
 * show its description and can offer a website link. onCreate wires the header and the two exit
 * buttons, then GetNewsList sends the user id through Retrofit. On a success status with at least
 * one item, it hands the whole response to the inner CustomNewsList adapter. A non-success status
 * or an empty list shows an alert and closes the screen after two seconds. Network and server
 * errors show a full-screen dialog, and tapping it retries. The activity fields index and isOpen
 * hold which row is expanded; the adapter reads them while building rows and writes them when an
 * arrow is tapped.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.Item_news;
import com.braronex.chambers.models.pojo.request.PojoMempNewsRequest;
import com.braronex.chambers.models.pojo.response.PojoMempNewsResponse;
import com.braronex.chambers.tools.AppData;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.ImageLoader;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivityScan extends Activity {
    Context mContext = this;
    Dialog dialogg;
    ProgressDialog dialog;
    CustomProgressDialog customProgressDialog;
    TextView title_heading;
    LinearLayout news_back_layout;
    ArrayList<String> floorimageslist;
    ArrayList<String> idList, nameList, imgList, list_title, list_image, list_description, list_dateposted;
    ArrayList<Item_news> list_txt;
    ListView news_list;
    CustomNewsList customNewsAdapter;
    AppData appData;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    String user_id;
    Boolean isPause = false;
    ImageView live_img;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ArrayList<String> list_url;
    int loader;
    public static int count;
    /**
     * Position of the row whose description is expanded, or -1 when none is. getView draws it and
     * the arrow listeners change it.
     */
    int index = -1;
    /**
     * Paired with index: set to false when a row is expanded, and back to true when it is
     * collapsed again.
     */
    Boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_layout);

        customProgressDialog = new CustomProgressDialog(mContext);
        news_back_layout = findViewById(R.id.news_back_layout);
        floorimageslist = new ArrayList<>();
        news_list = findViewById(R.id.news_list);
        live_img = findViewById(R.id.live_img);
        title_heading = findViewById(R.id.newsheading);

        String headertitle = getIntent().getStringExtra("title");

        if (headertitle != null && !headertitle.isEmpty()) {
            title_heading.setText(headertitle);
        }
        loader = R.drawable.loading;

        list_txt = new ArrayList<>();
        idList = new ArrayList<>();
        nameList = new ArrayList<>();
        imgList = new ArrayList<>();

        appData = new AppData(getApplicationContext());
        // The user id read here is the only field of the news request built in GetNewsList.
        user_id = AppData.getValue("user_id");
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        title_heading.setTypeface(typeface);

        news_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity's own onBackPressed is overridden to do nothing, so the
                    // superclass version is called directly to get the normal back behaviour
                    // before finish().
                    NewsActivityScan.super.onBackPressed();
                    finish();
                } catch (Exception e) {
                }
            }
        });
        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DashBoardActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The request starts once per creation. Later attempts come only from taps on the error
        // dialogs.
        GetNewsList();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    private void GetNewsList() {
        // Shown before the call is enqueued. Each branch of both callbacks dismisses it, including
        // the early returns.
        customProgressDialog.show();

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        PojoMempNewsRequest request = new PojoMempNewsRequest(user_id);
        Call<PojoMempNewsResponse> call = apiService.getNews(request);
        call.enqueue(new Callback<PojoMempNewsResponse>() {
            @Override
            public void onResponse(Call<PojoMempNewsResponse> call, Response<PojoMempNewsResponse> response) {

                // Only a 200 reply is parsed. A null body or null status throws inside the try
                // below, so the stack trace is printed and the server error is shown.
                if (response.code() == 200) {
                    final PojoMempNewsResponse details = response.body();
                    customProgressDialog.dismiss();
                    try {
                        String status = details.getStatus();
                        list_title = new ArrayList<>();
                        list_image = new ArrayList<>();
                        list_description = new ArrayList<>();
                        list_dateposted = new ArrayList<>();
                        list_url = new ArrayList<>();

                        // Only the exact status news_success with at least one item builds the
                        // adapter. An adapter is therefore never set for an empty list, which
                        // keeps getViewTypeCount above zero.
                        if (status.equals("news_success")) {
                            if (details.getData().size() > 0) {
                                // The adapter reads straight from the response object, so row
                                // count and row content both come from details.getData().
                                customNewsAdapter = new CustomNewsList(NewsActivityScan.this, details);
                                news_list.setAdapter(customNewsAdapter);
                            } else {
                                customProgressDialog.dismiss();
                                singleTonMethods.alert(getString(R.string.noNews), false);

                                // Waits 2000 ms so the alert can be seen, then leaves through the
                                // superclass back handling, bypassing the empty override.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            NewsActivityScan.super.onBackPressed();
                                            finish();
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 2000);
                            }
                        } else {
                            customProgressDialog.dismiss();
                            singleTonMethods.alert(getString(R.string.noNews), false);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        NewsActivityScan.super.onBackPressed();
                                        finish();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        singleTonMethods.alert(getString(R.string.serverError), true);
                    }
                } else if (response.code() == 0) {
                    customProgressDialog.dismiss();
                    // A dialog shown on an activity that is finishing can fail for lack of a valid
                    // window, so the callback stops here.
                    if (isFinishing()) {
                        return;
                    }
                    // Full-screen light dialog that cannot be cancelled. The only way on is a tap
                    // on connectionlayout, which dismisses it and calls GetNewsList again.
                    dialogg = new Dialog(NewsActivityScan.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView txt = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    txt.setText(getResources().getString(R.string.networkerror));
                    txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            GetNewsList();
                        }
                    });
                } else {
                    customProgressDialog.dismiss();
                    if (isFinishing()) {
                        return;
                    }
                    dialogg = new Dialog(NewsActivityScan.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    txt.setText(getResources().getString(R.string.serverError));
                    txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            GetNewsList();
                        }
                    });
                }
                // Runs after every branch that does not return early (those have dismissed it), so
                // no response leaves the progress dialog showing.
                customProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PojoMempNewsResponse> call, Throwable t) {
                // Transport failures get the same server error dialog and retry tap as a non-200
                // reply.
                customProgressDialog.dismiss();
                if (isFinishing()) {
                    return;
                }
                dialogg = new Dialog(NewsActivityScan.this, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txt = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                txt.setText(getResources().getString(R.string.serverError));
                txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                dialogg.show();
                connectionlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        GetNewsList();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        singleTonMethods.onResumed(true);
        try {
            // Connectivity is checked on every resume. If a connection is present, the shared
            // internet dialog held by SingleTonMethods is dismissed. Any exception here is
            // ignored.
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                if (singleTonMethods.internet_dialogg != null && singleTonMethods.internet_dialogg.isShowing()) {
                    singleTonMethods.internet_dialogg.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // Dismisses the shared dialog before the activity stops. Errors are ignored so that
            // super.onStop still runs.
            if (singleTonMethods.campDialog != null && singleTonMethods.campDialog.isShowing())
                singleTonMethods.campDialog.dismiss();
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapts the data list of one PojoMempNewsResponse to rows. getItem and getItemId return the
     * position itself rather than an item.
     */
    public class CustomNewsList extends BaseAdapter {
        ArrayList<Item_news> desc_txt;
        private Activity activity;
        private LayoutInflater inflater = null;
        public ImageLoader imageLoader;
        private PojoMempNewsResponse pojoMempNewsResponse;

        public CustomNewsList(Activity activity, PojoMempNewsResponse pojoMempNewsResponse) {
            this.activity = activity;
            this.pojoMempNewsResponse = pojoMempNewsResponse;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.activity.getApplicationContext());
        }

        @Override
        public int getCount() {
            return pojoMempNewsResponse.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Every position is its own view type, so the ListView only hands a recycled view back to
         * the same position. That is why all data binding happens only when vi is null.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {
            ViewHolder viewHolder;

            // New row: inflate it, bind data and expansion state, and store the holder in the tag.
            // Because each arrow tap resets the adapter, this branch is where expansion is drawn.
            if (vi == null) {
                vi = inflater.inflate(R.layout.news_detail_layout, null);

                viewHolder = new ViewHolder();

                viewHolder.news_img = vi.findViewById(R.id.explore_img);
                viewHolder.details_lay = vi.findViewById(R.id.details_lay);
                viewHolder.title = vi.findViewById(R.id.explore_title);
                viewHolder.date = vi.findViewById(R.id.news_timing);
                viewHolder.lay_calen = vi.findViewById(R.id.lay_calender);
                viewHolder.website_layout = vi.findViewById(R.id.website_layout);
                viewHolder.desc_txt = vi.findViewById(R.id.desc_txt);
                viewHolder.news_visitwebsite = vi.findViewById(R.id.news_visitwebsite);
                viewHolder.more = vi.findViewById(R.id.more);
                viewHolder.up_arrow = vi.findViewById(R.id.up_arrow);

                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");

                viewHolder.desc_txt.setTypeface(typeface);
                viewHolder.news_visitwebsite.setTypeface(typeface);

                // All fields are read from the response at this position. Empty or null values
                // hide the matching parts of the row below.
                String title = pojoMempNewsResponse.getData().get(position).getName();
                String date = pojoMempNewsResponse.getData().get(position).getPosted_date();
                String imageuri = pojoMempNewsResponse.getData().get(position).getImage();
                String description = pojoMempNewsResponse.getData().get(position).getDescription();
                String community_url = pojoMempNewsResponse.getData().get(position).getUrl();

                //Setting Data to View Holders
                if (title != null && !title.equals("")) {
                    viewHolder.title.setText(title);
                    viewHolder.title.setTypeface(typeface);
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }
                // An empty date hides the whole calendar block, not only the date text.
                if (date != null && !date.equals("")) {
                    viewHolder.date.setText(date);
                    viewHolder.date.setTypeface(typeface);
                } else {
                    viewHolder.lay_calen.setVisibility(View.GONE);
                }
                // The website link area is shown only when the item has a non-empty url.
                if (community_url != null && !community_url.equals("")) {
                    viewHolder.website_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.website_layout.setVisibility(View.GONE);
                }

                ImageView image_view = viewHolder.news_img;
                // The image and the details overlay are sized to the full display width and half
                // that height. For example, a 1080-pixel-wide display gives 1080 by 540.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = width / 2;

                image_view.getLayoutParams().width = width;
                image_view.getLayoutParams().height = height;

                viewHolder.details_lay.getLayoutParams().width = width;
                viewHolder.details_lay.getLayoutParams().height = height;

                // Glide shows the news placeholder until the image at imageuri is loaded into the
                // resized view.
                Glide.with(activity)
                        .load(imageuri)
                        .placeholder(R.drawable.news_placeholder)
                        .into(image_view);

                // Rows without a description hide the arrow. Since index is set only by arrow
                // taps, the expanded branch below runs only for rows that have a description.
                if (description != null && !description.equals("")) {
                    viewHolder.more.setEnabled(true);
                    viewHolder.more.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.more.setEnabled(false);
                    viewHolder.more.setVisibility(View.GONE);
                }
                // Expanded row: scroll to it, show the trimmed description and the up arrow, and
                // flip the arrow background to point up.
                if (index == position) {
                    news_list.smoothScrollToPosition(index);

                    viewHolder.desc_txt.setVisibility(View.VISIBLE);
                    viewHolder.desc_txt.setText(description.trim());
                    viewHolder.up_arrow.setVisibility(View.VISIBLE);
                    viewHolder.more.setBackground(getResources().getDrawable(R.drawable.news_arrow_up));
                } else {
                    viewHolder.desc_txt.setVisibility(View.GONE);
                    viewHolder.up_arrow.setVisibility(View.GONE);
                    viewHolder.more.setBackground(getResources().getDrawable(R.drawable.news_arrow_down));
                }

                // Tapping a collapsed row sets index to it and isOpen to false, e.g. index -1 then
                // a tap on row 3 gives index 3. Tapping row 3 again takes the inner else and
                // resets to -1 with isOpen true. Tapping row 5 while row 3 is open moves index to
                // 5, so at most one row is expanded.
                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == position) {
                            if (isOpen) {
                                index = position;
                                isOpen = false;
                            } else {
                                index = -1;
                                isOpen = true;
                            }
                        } else {
                            index = position;
                            isOpen = false;
                        }
                        // Setting the same adapter again discards recycled rows. getView then
                        // rebuilds every visible row through the inflate branch, the only place
                        // expansion state is applied, and setSelection jumps back to the tapped
                        // row.
                        news_list.setAdapter(customNewsAdapter);
                        news_list.setSmoothScrollbarEnabled(true);
                        news_list.setSelection(position);
                    }
                });
                vi.setTag(viewHolder);
            } else {
                // Recycled view for the same position: the holder is reused and only the arrow
                // listener is attached again, so the row keeps the state it was built with.
                viewHolder = (ViewHolder) vi.getTag();

                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == position) {
                            if (isOpen) {
                                index = position;
                                isOpen = false;
                            } else {
                                index = -1;
                                isOpen = true;
                            }
                        } else {
                            index = position;
                            isOpen = false;
                        }
                        news_list.setAdapter(customNewsAdapter);
                        news_list.setSmoothScrollbarEnabled(true);
                        news_list.setSelection(position);
                    }
                });
            }
            //Button used to open community web site
            viewHolder.website_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at tap time. With a connection, the url is read
                    // again for this position and opened in WebViewActivity only if URLUtil
                    // accepts it; otherwise nothing happens. Without a connection an alert is
                    // shown.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent) {
                        final String comm_url = pojoMempNewsResponse.getData().get(position).getUrl();

                        if (URLUtil.isValidUrl(comm_url)) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("link", comm_url);
                            intent.putExtra("header", "WebView");
                            startActivity(intent);
                        }
                    } else {
                        singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                    }
                }
            });
            return vi;
        }

        /**
         * Holds the row's views in the row tag so a recycled view skips the findViewById lookups.
         */
        public class ViewHolder {
            private ImageView news_img;
            private RelativeLayout details_lay;
            private TextView title, news_visitwebsite, date, desc_txt;
            private LinearLayout lay_calen, website_layout;
            private Button more, up_arrow;
        }
    }
}
