/*
 * Shows an array of image URLs as swipeable pages, one page per array entry. For each page,
 * instantiateItem inflates pager_layout and hides its separate placeholder view. Glide then loads
 * the URL for that position, showing imageplaceholder while loading. destroyItem removes the page
 * again.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.tools.ImageViewLoader;

public class MyPagerAdapter extends PagerAdapter {
	View view;
	Context context;
	Activity activity;

	String image_url[];

	ImageViewLoader imageloader;

	public MyPagerAdapter (Context context,  String image_url[]) {

		this.context=context;

		this.image_url=image_url;
		// The context must be an Activity. Any other context fails this cast.
		activity=(Activity) this.context;
	}

	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// The page count is the array length, so a null array throws here.
		return image_url.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {


		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		imageloader=new ImageViewLoader(context);
		view = inflater.inflate(R.layout.pager_layout, null);
		RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.pager_lay);
			layout.setId(position);

		

		// Only the entry whose index equals position is bound; every other entry is skipped.
		for(int i=0;i<image_url.length;i++){

				if(i==position)
				{
					ImageView image=(ImageView)view.findViewById(R.id.textView1);
					ImageView placeholder = (ImageView) view.findViewById(R.id.placeholder);
					// The layout's own placeholder is hidden because Glide shows its placeholder
					// in the image view while loading.
					placeholder.setVisibility(View.GONE);
					Glide.with(context)
							.load(image_url[i])
							.placeholder(R.drawable.imageplaceholder)
							.into(image);
					break;
				}

		}
				((ViewPager) container).addView(layout);
		return view;



	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public Parcelable saveState() {

		// Returns no saved state, so pages are rebuilt from the array.
		return null;
	}

}
