package com.galrerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters. Subclasses set context and inflater themselves when they use
 * them; by default no item is exposed and an item's id is its position.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	Context context;

	LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
