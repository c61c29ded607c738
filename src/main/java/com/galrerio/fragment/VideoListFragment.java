/*
 * Lists videos from the shared AppUtils.topSongs under a category header, one video per row, and
 * loads more pages when the list is scrolled to its end. Loads go through ApiCaller with code 12,
 * on first view when topSongs is empty, on each category change and on each page step. onResult
 * refreshes the rows for any code and hides the loading indicator for code 12. Tapping a row
 * passes that video's index and the whole list to ActivityMain.playVideo.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Category;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.AppUtils.ImageKind;
import com.galrerio.views.CategoryPickerView;
import com.galrerio.views.MyListView;
import com.galrerio.views.ViewItemGreen;

import java.util.ArrayList;

import plus.app.tgn.R;

public class VideoListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	MyListView listView;
	VideoAdapter adapter;
	ViewGroup footerView;

	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private int lastVisible;

	/**
	 * Zero-based page number. It is reset to 0 on each category change and capped by
	 * AppUtils.maxPage.
	 */
	int page = 0;
	Category category;
	/**
	 * Set from the activity in onCreate and replaced by the inflater passed to onCreateView.
	 * initListView and getView both inflate through it.
	 */
	LayoutInflater inflater;

	public VideoListFragment() {
	}

	public VideoListFragment(Context context, android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
		setRetainInstance(true);
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onResult(int requestCode, Object object) {
		super.onResult(requestCode, object);
		// Code 12 is this fragment's video request. Other codes only refresh the rows.
		if(requestCode == 12){
			adapter.notifyDataSetChanged();
			hideLoading();
		}else
			adapter.notifyDataSetChanged();
	}

	void initListView(View rootView) {
		listView = (MyListView) rootView.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setPadding((int)getResources().getDimension(R.dimen.dp_10), 0,  (int)getResources().getDimension(R.dimen.dp_10), 0);
		if (adapter == null) adapter = new VideoAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
		listView.setOnScrollListener(this);

		// Uses the inflater cached in onCreateView, so it belongs to the current activity.
		footerView = (ViewGroup) inflater.inflate(R.layout.view_footer_listview, null);
		listView.addFooterView(footerView);
	}

	@Override
	public void onCategorySelected(Category category) {
		super.onCategorySelected(category);
		page = 0;
		footerView.setVisibility(View.VISIBLE);
		this.category = category;
		new ApiCaller(this).loadPage(12, this.category.id, this.page);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Loads only when no videos are held. An instance that already has videos shows them
		// without a new request.
		if (AppUtils.topSongs == null || AppUtils.topSongs.size() == 0) {
			showLoading();
			new ApiCaller(this).loadPage(12, "", page);
		}

		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.view_listview, container, false);
		initListView(rootView);
		return rootView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer counts toward totalCount, so the end is reached when the footer is visible.
		// For example, firstVisible 8 with visibleCount 5 and totalCount 13 requests the next page
		// once scrolling is idle.
		this.lastVisible = this.firstVisible + this.visibleCount;
		if (this.lastVisible == this.totalCount && scrollState == SCROLL_STATE_IDLE) {
			if (page >= AppUtils.maxPage) {
				footerView.setVisibility(View.GONE);
				return;
			}
			page++;
			// An unset category pages with an empty id, as the first load does.
			new ApiCaller(this).loadPage(12, category == null ? "" : category.id, page);
		}
	}

	/***************************************
	 * VideoAdapter
	 */
	public class VideoAdapter extends BaseAdapter {
		/**
		 * Header and video rows use different layouts. Declaring two types keeps a recycled header
		 * from being handed to a video row.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) return 0;
			else return 1;
		}

		@Override
		public int getCount() {
			if (AppUtils.topSongs == null) return 0;
			else return 1 + AppUtils.topSongs.size();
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
			int type = getItemViewType(position);
			if (convertView == null) {
				if (type == 0)
					convertView = new CategoryPickerView(getActivity(), VideoListFragment.this, CategoryPickerView.CategoryType.VIDEO);
				else if (type == 1)
					convertView = inflater.inflate(R.layout.view_item_green_admob, parent, false);
			}

			if (type == 1) {
				ViewGroup admob = (ViewGroup) convertView.findViewById(R.id.vgAdmob);
				// Only the row at AppUtils.listColumnCount keeps its ad, and only while
				// AppUtils.searchHistory is empty. Every other row is cleared, including recycled
				// views that last served that row.
				if(position != AppUtils.listColumnCount || AppUtils.searchHistory.size() != 0)
					admob.removeAllViews();

				// Each video row has one cell, item1, so position p shows a single video.
				bindItem((ViewItemGreen) convertView.findViewById(R.id.item1), position);
			}else if (type == 0) {
				((CategoryPickerView) convertView).setText(category);
			}
			return convertView;
		}

		/**
		 * The size check stops a position past the end of topSongs. With 10 videos, position 10
		 * binds index 9, while position 11 returns before binding.
		 */
		private void bindItem(ViewItemGreen rootView, int position) {
			AppUtils.setViewHeightRatio(rootView, 1, 9, getActivity());
			if (AppUtils.topSongs != null) {
				if (AppUtils.topSongs.size() < position) return;
				bindVideo(rootView, position - 1, AppUtils.topSongs);
			}
		}

		/**
		 * Fills the cell from videos at the given index, showing the title, play count and
		 * duration and hiding the artist and play button. The click listener is replaced on every
		 * bind, so a reused cell plays the video it now shows.
		 */
		void bindVideo(ViewItemGreen rootView, final int index, final ArrayList<MediaObj> videos) {
			AppUtils.loadImage(getActivity(), rootView.image, videos.get(index).getImageUrl(), ImageKind.mv);

			rootView.titleView.setText("" + videos.get(index).title);
			rootView.playButton.setVisibility(View.GONE);
			rootView.typeIcon.setImageResource(R.drawable.ic_play_fill_white);
			rootView.totalTimeView.setVisibility(View.VISIBLE);

			// The time view shows the first source's duration, or stays empty when the video has no
			// sources.
			String duration = "";
			if (videos.get(index).sources.size() > 0)
				duration = videos.get(index).sources.get(0).duration;
			rootView.totalTimeView.setText(duration);
			rootView.artistView.setVisibility(View.GONE);
			rootView.numPlayedView.setText("" + videos.get(index).listenCount);
			rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMain.playVideo(index, videos, getActivity(), false);
				}
			});
		}
	}
}
