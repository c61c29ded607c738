/*
 * ListView adapter for choosing songs. Each row shows the title, the offline artist and a checkbox
 * image. The checked state is read from each song's own selected flag, so changing the flags and
 * refreshing the list updates the checkboxes.
 */
package com.galrerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerio.object.MediaObj;

import java.util.List;

import plus.app.tgn.R;

public class SongSelectAdapter extends BaseAdapter {

	Context context;

	List<MediaObj> items;

	LayoutInflater inflater;

	public SongSelectAdapter(Context context, List<MediaObj> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	/**
	 * Swaps the list without notifying the view.
	 */
	public void setItems(List<MediaObj> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Requires items to be non-null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row exists. The child lookups below run on every bind.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.view_item_addsongtoplaylist, parent, false);

		TextView title = (TextView)convertView.findViewById(com.facebook.R.id.title);
		TextView artist = (TextView)convertView.findViewById(R.id.artist);
		ImageView imgCb = (ImageView)convertView.findViewById(R.id.imgChx);

		MediaObj song = items.get(position);

		title.setText(song.title);
		artist.setText(song.offlineArtist);
		// cb2 marks a selected song and cb1 an unselected one.
		imgCb.setImageResource(song.selected ? R.drawable.cb2 : R.drawable.cb1);

		return convertView;
	}
}
