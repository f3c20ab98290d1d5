/*
 * Shows the same repeating app list as AppList_Adapter, but inflates a different row layout that
 * also has an install label, and restarts a blink animation on that label each time a row is
 * bound. The count is forty rows per entry, and positions wrap onto the titles list. Each row's
 * views are cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.melsania.hdvideodownloader.Adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsania.hdvideodownloader.R;

import java.util.ArrayList;

public class AppList_AdapterBack extends BaseAdapter {
	private Activity activity;

	ArrayList<String> entries = new ArrayList<String> ();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> imageUrls = new ArrayList<String> ();
	public AppList_AdapterBack(Activity activity,
							   ArrayList<String> entries, ArrayList<String> imageUrls, ArrayList<String> titles) {
		this.activity = activity;
		this.entries = entries;
		this.titles = titles;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Two entries give 80 rows, although each row's content comes from titles.
		return  entries.size()*40;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Wraps the row index onto titles: with four titles, row 9 becomes 9 - 4*2 = 1. The same
		 // index reads imageUrls, so that list must be at least as long.
		 if (position / titles.size() >= 1) {
			int repoNum = position / titles.size();
			position = position - (titles.size() * repoNum);
		}

		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_back, parent, false);

			holder = new ViewHolder();
			holder.logoView = convertView
					.findViewById(R.id.imglogo);
			holder.nameView = convertView
					.findViewById(R.id.txtname);
			holder.installView = convertView
					.findViewById(R.id.txtInstall);
			holder.nameView.setSelected(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(titles.get(position));
		Glide.with(activity).load(imageUrls.get(position))
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.into(holder.logoView);

		System.gc();

		// Loaded anew on each bind and started on the install label, so a recycled row restarts
		// its blink from the beginning.
		Animation blink = AnimationUtils.loadAnimation(activity,
				R.anim.blink);
		holder.installView.startAnimation(blink);

		return convertView;
	}

	static class ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView installView;
	}

}
