/*
 * Lists songs under a category header, reads its rows directly from shared AppUtils lists, and
 * loads more pages as the list is scrolled. The static AppUtils.isInitialized flag picks the
 * source: when it is set, rows come from AppUtils.favoriteSongs, and otherwise from
 * AppUtils.recentSongs. onCategorySelected sets that flag from isSameAsCurrentPlaylist before
 * requesting page 0 with code 2. onResult refreshes the rows for any code and hides the loading
 * indicator for code 2.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.galrerio.audioplayer.PlayerState;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;
import com.galrerio.views.CategoryPickerView;
import com.galrerio.views.MyListView;
import com.galrerio.views.SongItemView;

import plus.app.tgn.R;

public class SongListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	MyListView listView;
	SongAdapter adapter;
	ViewGroup footerView;
	/**
	 * Null until a category is picked. Until then the header is given null and paging sends an
	 * empty id.
	 */
	Category category;

	/**
	 * Zero-based page number. It is reset on a category change and capped by AppUtils.maxPage in
	 * onScrollStateChanged.
	 */
	int page = 0;
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private int lastVisible;

	public SongListFragment() {
	}

	public SongListFragment(Context context, android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
		setRetainInstance(true);
	}

	public void updateUI() {
		Log.d("handler", "updateUI2" + getClass().getName());
		adapter.notifyDataSetChanged();
	}

	public void onResult(int requestCode, Object object) {
		super.onResult(requestCode, object);
		if(requestCode == 2) {
			adapter.notifyDataSetChanged();
			hideLoading();
		}else
			adapter.notifyDataSetChanged();
	}

	void initListView(View rootView) {
		listView = (MyListView) rootView.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		if (adapter == null) {
			adapter = new SongAdapter();
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
		listView.setOnScrollListener(this);
		footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_footer_listview, null);
		listView.addFooterView(footerView);
	}

	@Override
	public void onCategorySelected(Category category) {
		// A category with displayType 0 is ignored, and nothing is reset or loaded.
		if(category.displayType == 0 )return;

		page = 0;
		footerView.setVisibility(View.VISIBLE);
		this.category = category;
		// A match sets isInitialized, which switches the adapter to favoriteSongs. A mismatch
		// switches it to recentSongs.
		if (isSameAsCurrentPlaylist()) {
			AppUtils.isInitialized = true;
		} else {
			AppUtils.isInitialized = false;
		}
		new ApiCaller(this).loadPage(2, this.category.id, this.page);
		showLoading();
	}

	/**
	 * Compares PlayerState.playlist to AppUtils.recentSongs by mediaId, in order. The lengths must
	 * be equal, so playlists of 3 and 4 songs give false without any id being compared. A null
	 * AppUtils.homeContent gives false before either list is read.
	 */
	boolean isSameAsCurrentPlaylist() {
		if (AppUtils.homeContent == null) return false;
		if (PlayerState.playlist.size() == AppUtils.recentSongs.size()) {
			for (int i = 0; i < PlayerState.playlist.size(); i++) {
				if (PlayerState.playlist.get(i).mediaId != AppUtils.recentSongs.get(i).mediaId) return false;
			}
			return true;
		}
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Loads only when no recent songs are held, so an instance that already has rows shows
		// them without a request.
		if (AppUtils.recentSongs == null || AppUtils.recentSongs.size() == 0) {
			showLoading();
			new ApiCaller(this).loadPage(2, "", page);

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
		this.lastVisible = this.firstVisible + this.visibleCount;
		// The footer counts toward totalCount, so the end is reached once it is visible. The next
		// page loads only after scrolling goes idle.
		if (this.lastVisible == this.totalCount && scrollState == SCROLL_STATE_IDLE) {
			if (page >= AppUtils.maxPage) {
				footerView.setVisibility(View.GONE);
				return;
			}
			page++;
			// With no category chosen, paging sends an empty id, as the first load in onCreateView
			// does.
			new ApiCaller(this).loadPage(2, category == null ? "" : category.id, page);
		}
	}

	public class SongAdapter extends BaseAdapter {

		public SongAdapter() {
		}

		@Override
		public int getViewTypeCount() {
			if (AppUtils.recentSongs == null) {
				return 1;
			} else {
				return 2;
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getCount() {
			// The header row is counted whenever the chosen list exists, so 5 favorite songs give
			// 6 rows. A null list gives no rows at all, header included.
			if (AppUtils.isInitialized) {
				if (AppUtils.favoriteSongs == null)
					return 0;
				return 1 + AppUtils.favoriteSongs.size();
			} else {
				if (AppUtils.recentSongs == null)
					return 0;
				return 1 + AppUtils.recentSongs.size();
			}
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
					convertView = new CategoryPickerView(getActivity(), SongListFragment.this, CategoryPickerView.CategoryType.PLAYLIST_SONG);
				else convertView = new SongItemView(getActivity());
			}
			if (type == 0) {
				((CategoryPickerView) convertView).setText(category);
			} else {
				SongItemView songItemView = (SongItemView) convertView;
				// Row p binds item p-1 of the same list getCount chose, so the row count and the
				// binding always follow the same isInitialized value.
				songItemView.bindMedia(position - 1, SongListFragment.this, AppUtils.isInitialized ? AppUtils.favoriteSongs : AppUtils.recentSongs, SongItemView.ItemMode.SONG_ONLINE);
				songItemView.setPaddingFromDimens(R.dimen.dp_12, R.dimen.dp_12);
			}
			return convertView;
		}
	}
}
