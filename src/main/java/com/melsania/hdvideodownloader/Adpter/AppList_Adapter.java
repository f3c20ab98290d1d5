/*
 * Fills a list or grid with app entries, each row showing a title and a logo loaded from a URL,
 * and makes a short list look long by repeating it. getCount reports forty rows per entry, and
 * getView folds each row position back onto the titles list before reading the title and image URL
 * at that index. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melsania.hdvideodownloader.Adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsania.hdvideodownloader.R;

import java.util.ArrayList;

public class AppList_Adapter extends BaseAdapter {
	private Activity activity;

	ArrayList<String> entries = new ArrayList<String> ();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> imageUrls = new ArrayList<String> ();
	public AppList_Adapter(Activity activity,
						   ArrayList<String> entries, ArrayList<String> imageUrls, ArrayList<String> titles) {
		this.activity = activity;
		this.entries = entries;
		this.titles = titles;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Forty copies of the entries list, so three entries give 120 rows.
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
		 // Reduces position to position modulo titles.size(): with five titles, row 12 gives 12 -
		 // 5*2 = 2. The same index reads imageUrls, so it must hold at least as many items as
		 // titles.
		 if (position / titles.size() >= 1) {
			int repoNum = position / titles.size();
			position = position - (titles.size() * repoNum);
		}

		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore, parent, false);
			holder = new ViewHolder();
			holder.logoView = convertView
					.findViewById(R.id.imglogo);
			holder.nameView = convertView
					.findViewById(R.id.txtname);
			holder.nameView.setSelected(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(titles.get(position));
		// Glide shows the launcher icon until the image arrives and replaces any earlier request
		// on a recycled ImageView.
		Glide.with(activity).load(imageUrls.get(position))
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.into(holder.logoView);

		System.gc();

		return convertView;
	}

	static class ViewHolder {
		ImageView logoView;
		TextView nameView;
	}

}
