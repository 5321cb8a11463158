/*
 * Binds a list of agenda items to list rows, showing each item's title, formatted date and time,
 * location and a description that can be expanded, with at most one row expanded at a time.
 * getView reads every field from agendaItems by position, and a row's More button calls
 * toggleDescription, which records the expanded position in index and asks the list to redraw. Two
 * nested AsyncTasks form a second path: DownloadTask fetches text from a URL off the UI thread and
 * hands it to AddressParser, which parses it as geocoding JSON, saves the first result's
 * coordinates through PrefManager and opens MapViewActivity.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.activities.MapViewActivity;
import com.braronex.chambers.models.items.AgendaItem;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.GeocodeJSONParser;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AgendaAdapter extends BaseAdapter {
    Activity activity;
    Context mContext;
    private LayoutInflater inflater = null;
    ArrayList<String> content;
    /**
     * The caller's list is kept by reference, so getCount, getItem and every row read it directly
     * by position.
     */
    private List<AgendaItem> agendaItems;
    /**
     * Position of the single expanded row; -1 means no row is expanded, because positions start at
     * 0.
     */
    private int index = -1;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;

    public AgendaAdapter(Activity activity, Context mContext, ArrayList<AgendaItem> eventagendaItems) {
        this.mContext = mContext;
        this.activity = activity;
        this.agendaItems = eventagendaItems;
        // The inflater, formatting helpers and preference store are built once here from mContext
        // and reused by every getView call and by the AsyncTasks.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        singleTonMethods = new SingleTonMethods(mContext);
        prefManager = new PrefManager(mContext);
    }

    @Override
    public int getCount() {
        return agendaItems.size();
    }

    @Override
    public Object getItem(int position) {

        return agendaItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated on every call and the passed-in view is not reused, so the holder
        // below is always fresh and the tag set later is never read back here.
        View vi = inflater.inflate(R.layout.agenda_listitem, null);
        ViewHolder holder = new ViewHolder();
        holder.allabt_lay = (RelativeLayout) vi.findViewById(R.id.allabt_lay);
        holder.title = (TextView) vi.findViewById(R.id.allabt_title);
        holder.loc_txt = (TextView) vi.findViewById(R.id.location);
        holder.txt_layout = (LinearLayout) vi.findViewById(R.id.txt_layout);
        holder.loc_layout = (LinearLayout) vi.findViewById(R.id.loc_layout);
        holder.desc_txt = (TextView) vi.findViewById(R.id.allabt_desc);
        holder.timings = (TextView) vi.findViewById(R.id.timings);
        holder.date_textview = (TextView) vi.findViewById(R.id.date_textview);
        holder.time_textview = (TextView) vi.findViewById(R.id.time_textview);
        holder.description = (TextView) vi.findViewById(R.id.description);
        holder.more = (Button) vi.findViewById(R.id.allabt_more);
        holder.up_arrow = (Button) vi.findViewById(R.id.arrow);
        // Title, description and address default to empty strings, so a null field in the item
        // hides its view in the checks below instead of printing "null".
        String title = "", description = "", address_text = "", time_text, date_text;
        if (agendaItems.get(position).getName() != null) {
            title = agendaItems.get(position).getName();
        }
        if (agendaItems.get(position).getDescription() != null) {
            description = agendaItems.get(position).getDescription();
        }
        if (agendaItems.get(position).getLocation() != null) {
            address_text = agendaItems.get(position).getLocation();
        }

        // Both strings come from the shared formatter; date_text depends on all four start and end
        // values, time_text only on the two times.
        date_text = singleTonMethods.dateformat(agendaItems.get(position).getStart_date(), agendaItems.get(position).getEnd_date(), agendaItems.get(position).getStart_time(), agendaItems.get(position).getEnd_time());
        time_text = singleTonMethods.timeformat(agendaItems.get(position).getStart_time(), agendaItems.get(position).getEnd_time());
        // Any exception in this block is swallowed, so the remaining steps of the block are
        // skipped but the row is still returned.
        try {
            if (title == null || title.isEmpty()) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(title);
            }
            // An empty date hides both the date and the timings views even when a time string
            // exists.
            if (date_text.isEmpty()) {
                holder.timings.setVisibility(View.GONE);
                holder.date_textview.setVisibility(View.GONE);
            } else {
                holder.timings.setText(time_text);
                holder.date_textview.setText(date_text);
            }

            if (time_text == null || time_text.equals("")) {
                holder.timings.setVisibility(View.GONE);
            } else {
                // When the item has no end time, every hyphen is removed from the formatted time
                // so no dangling range separator is shown.
                if (agendaItems.get(position).getEnd_time().equals("")) {
                    holder.time_textview.setText(time_text.replace("-", ""));
                } else {
                    holder.time_textview.setText(time_text);
                }
            }
            // Hiding the whole location layout removes the row's location area, not just the text.
            if (address_text == null || address_text.isEmpty()) {
                holder.loc_layout.setVisibility(View.GONE);
                holder.loc_txt.setVisibility(View.GONE);
            } else {
                holder.loc_txt.setVisibility(View.VISIBLE);
                holder.loc_txt.setText(address_text);
            }
            // The font is loaded from assets again on each getView call and applied to the title
            // in bold and to the other texts in regular weight.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/PoppinsRegular.ttf");
            holder.desc_txt.setTypeface(typeface);
            holder.title.setTypeface(typeface, Typeface.BOLD);
            holder.time_textview.setTypeface(typeface);
            holder.loc_txt.setTypeface(typeface);
            holder.date_textview.setTypeface(typeface);
            // The description is trimmed first, so a description of only whitespace also hides and
            // disables the More button.
            if (description == null || description.trim().isEmpty()) {
                holder.more.setEnabled(false);
                holder.more.setVisibility(View.GONE);

            } else {
                holder.more.setEnabled(true);
                holder.more.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // The listener is attached outside the try block, so the button still toggles even
        // if a step inside the try threw.
        vi.setTag(holder);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription(position);
            }
        });

        // Only the row whose position equals index shows its description and up arrow; every other
        // row is collapsed on each redraw.
        if (index == position) {
            holder.desc_txt.setVisibility(View.VISIBLE);
            holder.desc_txt.setText(description);
            holder.up_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.desc_txt.setVisibility(View.GONE);
            holder.up_arrow.setVisibility(View.GONE);
        }
        return vi;
    }

    /**
     * Tapping the expanded row collapses it, e.g. index 3 and toggle(3) gives -1; tapping another
     * row moves the expansion, e.g. index 3 and toggle(5) gives 5. notifyDataSetChanged then
     * rebuilds the visible rows from the new index.
     */
    public void toggleDescription(int toggleIndex) {
        if (index == toggleIndex) {
            index = -1;
        } else {
            index = toggleIndex;

        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView title;
        private LinearLayout txt_layout;
        private LinearLayout loc_layout;
        private TextView loc_txt;
        private TextView desc_txt;
        private Button more;
         private RelativeLayout allabt_lay;
        private TextView date_textview;
        private TextView time_textview;
        private TextView description;
        private Button up_arrow;
        private TextView timings;
    }

    public void onItemClick(int mPosition) {
    }

    /**
     * Reads the whole response body as text; any failure while connecting or reading is logged and
     * the method returns the empty string it started with, and only a failure while closing in the
     * finally block reaches the caller.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line;
            // readLine drops line breaks, so the lines are joined with no separator, which leaves
            // JSON content intact.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exception url", e.toString());
        } finally {
            // The stream and connection are released whether the read succeeded or not.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Stays null when downloadUrl throws, and that null is then passed on to the parser.
         */
        String data = null;

        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, and the parsing is started as a second
            // background task from here.
            AddressParser parserTask = new AddressParser();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    class AddressParser extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            // Stays null if the text is not valid JSON or the parser throws.
            List<HashMap<String, String>> places = null;
            GeocodeJSONParser parser = new GeocodeJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);
                places = parser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            // Connectivity is checked only after parsing; with no connection an alert is shown
            // instead of using the result.
            Boolean isInterntPresent = new ConnectionDetector(mContext).isConnectingToInternet();
            if (isInterntPresent) {
                try {
                    // An empty result list means the address was not found and the user is
                    // alerted; otherwise the map is opened.
                    if (list.isEmpty()) {
                        singleTonMethods.alert(mContext.getString(R.string.invalidAddress), true);
                    } else {
                        if (list.size() > 0) {
                            // Getting a place from the places list
                            HashMap<String, String> hmPlace = list.get(0);
                            // Getting latitude of the place
                            double lat = Double.parseDouble(hmPlace.get("lat"));
                            // Getting longitude of the place
                            double lng = Double.parseDouble(hmPlace.get("lng"));
                            // The coordinates are parsed to double and converted back to text, so
                            // a non-numeric value throws NumberFormatException, which the catch
                            // below swallows, and the map is not opened.
                            String latitude = String.valueOf(lat);
                            String longitude = String.valueOf(lng);
                            // The coordinates are stored under fixed keys before MapViewActivity
                            // starts.
                            prefManager.setString("latitude", latitude);
                            prefManager.setString("longitude", longitude);
                        }
                        Intent intent = new Intent(mContext, MapViewActivity.class);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            } else {
                singleTonMethods.alert(mContext.getString(R.string.noInternetConnection), true);
            }
        }
    }


}
