/*
 * Lists the downloads held in AppUtils.activeDownloads under a fixed title, with a back button
 * that calls goBack. onCreateView inflates the layout, finds the list and then calls setupAdapter.
 * setupAdapter sets an adapter that reads the shared list on every call and installs
 * PlayerState.mainHandler, so any message posted there redraws the rows. Cancelling a row redraws
 * the list through the same adapter.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.adapter.BaseListAdapter;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.util.AppUtils;
import com.galrerio.views.DownloadItemView;

import plus.app.tgn.R;

public class DownloadFragment extends BaseFragment {
	DownloadQueueAdapter listAdapter;
	ListView listView;
	ImageView backButton;
	TextView titleView;

	public DownloadFragment() {
	}

	public DownloadFragment(Context context, android.support.v4.app.FragmentManager manager) {

		this.manager = manager;
	}

	@Override
	public void updateUI() {
	}

	/**
	 * Must run after listView has been found in onCreateView, or setAdapter fails on a null list.
	 */
	void setupAdapter() {

		listAdapter = new DownloadQueueAdapter();
		listView.setAdapter(listAdapter);
		PlayerState.mainHandler = new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {
				// The rows are redrawn first, then super passes the message on to handleMessage as
				// usual.
				listAdapter.notifyDataSetChanged();
				super.dispatchMessage(msg);
			};
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_list, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setSelector(android.R.color.transparent);
		titleView = (TextView) view.findViewById(com.facebook.R.id.title);
		titleView.setText("Nhạc đang tải về");
		backButton = (ImageView) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		setupAdapter();
		return view;
	}

	class DownloadQueueAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			// The count is read live from the shared list, so nothing is copied. Any change to
			// that list needs notifyDataSetChanged before the rows match again.
			return AppUtils.activeDownloads.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A new DownloadItemView is created only when no recycled view is offered, which
				// keeps the cast below valid for every row.
				view = new DownloadItemView(getActivity());
			}
			DownloadItemView itemView = (DownloadItemView) view;
			itemView.bind(AppUtils.activeDownloads.get(position), new DownloadItemView.DownloadListener() {

				@Override
				public void onCancel() {
					// Cancelling redraws the whole list, so the row disappears once the entry is
					// gone from activeDownloads.
					listAdapter.notifyDataSetChanged();

				}
			});
			return view;
		}
	}
}
