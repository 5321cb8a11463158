/*
 * Lists names and lets the user toggle each one by tapping its text. Selected names are kept in
 * selecteditems and drawn in red, and the rest are drawn in dark grey.
 */
package com.braronex.chambers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronex.chambers.R;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private Context mContext;
    private final ArrayList<String> names;
    /**
     * Selection is kept by name, so duplicate names share one state. add runs only when the name
     * is absent, so the list never holds it twice.
     */
    ArrayList<String> selecteditems;

    public FilterAdapter(Context c, ArrayList<String> list) {
        mContext = c;
        names = list;
        selecteditems = new ArrayList<String>();
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither lookup is backed by data: every position gives null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.businesstype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind so it captures this row's current position and
        // holder.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle selection and mark it by text colour
                if(selecteditems.contains(names.get(position))){
                    viewHolder.textView.setTextColor(Color.DKGRAY);
                    selecteditems.remove(names.get(position));
                }
                else{
                    viewHolder.textView.setTextColor(Color.RED);
                    selecteditems.add(names.get(position));
                }

            }
        });
        viewHolder.textView.setText(names.get(position));
        // The colour is reapplied from the selection on each bind, because a recycled view still
        // carries the colour of the name it last showed.
        viewHolder.textView.setTextColor(selecteditems.contains(names.get(position)) ? Color.RED : Color.DKGRAY);

        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
