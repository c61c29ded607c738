/*
 * Shows singers from the shared AppUtils.singerList in a list whose first row is a category header
 * and whose later rows each hold two singers, and loads more pages as the list is scrolled. The
 * adapter reads AppUtils.singerList directly and keeps no list of its own. Loads are started
 * through ApiCaller with request code 50. onResult refreshes the rows for any code and also hides
 * the loading indicator for 50. Picking a category in the header popup calls onCategorySelected,
 * which resets page to 0 and reloads with a letter filter. onScroll and onScrollStateChanged
 * together decide when the next page is requested.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.adapter.BaseListAdapter;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Artist;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;
import com.galrerio.util.AppUtils.ImageKind;
import com.galrerio.views.MyListView;
import com.galrerio.views.ViewItemGreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plus.app.tgn.R;

/**
 * Singer list: row 0 is a header with the category picker, and every later row shows two singers
 * from AppUtils.singerList. More pages load when the list is scrolled to the end.
 */
public class SingerListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	MyListView listView;
	SingerAdapter adapter;
	ViewGroup footerView;
	RelativeLayout rootView;
	TextView categoryTitle;

	/**
	 * The scroll window is stored by onScroll and read later by onScrollStateChanged, which
	 * receives only the scroll state.
	 */
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private int lastVisible;
	/**
	 * Zero-based page of the current category. It is reset to 0 when a new category is picked, and
	 * onScrollStateChanged stops at AppUtils.maxPage.
	 */
	private int page = 0;

	/**
	 * A category id as a decimal string that also serves as an index into categories. "0" is the
	 * first entry and loads with an empty filter, and "1" to "26" are the letters A to Z.
	 */
	String currentCategory = "0";
	List<String> categories = new ArrayList<String>(Arrays.asList("Mới&Hot", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

	public SingerListFragment() {
	}

	/**
	 * setRetainInstance keeps this instance, with its page, category and adapter, when the
	 * activity is re-created.
	 */
	public SingerListFragment(Context context, android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
		setRetainInstance(true);
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onResult(int requestCode, Object object) {
		// Code 50 is the singer request this fragment issues. Any other code still refreshes the
		// rows but leaves the loading indicator as it is.
		if(requestCode == 50){
			adapter.notifyDataSetChanged();
			hideLoading();
		}else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Runs for each new view. An existing adapter is reused, so a retained instance keeps the same
	 * adapter. The footer is the last row the scroll logic reaches, and it is hidden once the last
	 * page has loaded.
	 */
	void initListView(View rootView) {
		listView = (MyListView) rootView.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		if (adapter == null) adapter = new SingerAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
		listView.setOnScrollListener(this);

		footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_footer_listview, null);
		listView.addFooterView(footerView);
	}

	@Override
	public void onCategorySelected(Category category) {
		super.onCategorySelected(category);
		// Picking the category already shown does nothing, so no duplicate load starts and page is
		// kept.
		if (currentCategory.equals(category.id)) return;
		page = 0;
		footerView.setVisibility(View.VISIBLE);
		currentCategory = category.id;
		// The id is parsed as an index, so id "2" shows categories.get(2), which is "B". The title
		// view is the one the header row stored when it was last bound.
		categoryTitle.setText(categories.get(Integer.parseInt(currentCategory)));
		// Category "0" sends an empty filter and any other id sends its letter, so id "2" asks for
		// page 0 of singers under "B".
		new ApiCaller(this).loadSingerSongs(50, null, currentCategory.equals("0") ? "" : categories.get(Integer.parseInt(currentCategory)), page);
		showLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Starts a load only when no singers are held yet; otherwise the existing
		// AppUtils.singerList is shown as is.
		if (AppUtils.singerList == null || AppUtils.singerList.size() == 0) {
			new ApiCaller(this).loadSingerSongs(50, null, "", page);
			showLoading();
		}
		rootView = (RelativeLayout) inflater.inflate(R.layout.view_listview, container, false);
		initListView(rootView);
		return rootView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This only stores the window. The load decision waits until scrolling settles in
		// onScrollStateChanged.
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer counts toward totalCount, so lastVisible equals totalCount once the footer is
		// on screen. For example, firstVisible 10 with visibleCount 6 and totalCount 16 reaches
		// the end, and the next page is requested when the state becomes idle.
		this.lastVisible = this.firstVisible + this.visibleCount;
		if (this.lastVisible == this.totalCount && scrollState == SCROLL_STATE_IDLE) {
			// At the last page the footer is hidden and no request is sent. onCategorySelected
			// shows the footer again.
			if (page >= AppUtils.maxPage) {
				footerView.setVisibility(View.GONE);
				return;
			}
			page++;
			// Paging calls no showLoading, but onResult still hides the indicator for code 50.
			new ApiCaller(this).loadSingerSongs(50, null, currentCategory.equals("0") ? "" : categories.get(Integer.parseInt(currentCategory)), page);
		}
	}


	/**
	 * Position 0 is the header, and each later position maps to two consecutive singers. The two
	 * view types keep recycled header views apart from pair rows, so getView can cast convertView
	 * by its type.
	 */
	public class SingerAdapter extends BaseListAdapter {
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
			// Rounded up, so an odd last singer has a row of its own. For example, 7 singers give 5
			// rows, the last showing index 6.
			if (AppUtils.singerList == null) return 0;
			else return 1 + (AppUtils.singerList.size() + 1) / 2;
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
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.be_include_select_cat, parent, false);
				else if (type == 1)
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_home_playlist_chil2, parent, false);

			}
			if (type == 1) {
				// each row after the header shows two singers
				int index1, index2;
				// Position p covers singers 2p-2 and 2p-1. Position 1 gives 0 and 1, and position
				// 3 gives 4 and 5; the else branch yields the same numbers for position 1.
				if (position == 1) {
					index1 = 0;
					index2 = 1;
				} else {
					index2 = position * 2 - 1;
					index1 = index2 - 1;
				}
				ViewItemGreen cell1 = (ViewItemGreen) convertView.findViewById(R.id.item1);
				ViewItemGreen cell2 = (ViewItemGreen) convertView.findViewById(R.id.item2);
				ViewGroup admob = (ViewGroup) convertView.findViewById(R.id.vgAdmob);

				// The ad container keeps its content only on the row whose position equals
				// AppUtils.listColumnCount while AppUtils.searchHistory is empty. Every other row
				// is cleared, including recycled views that last served that row.
				if(position != AppUtils.listColumnCount || AppUtils.searchHistory.size() != 0)
					admob.removeAllViews();

				AppUtils.setViewHeightRatio(cell1, 0.5F, 16, getActivity());
				AppUtils.setViewHeightRatio(cell2, 0.5F, 16, getActivity());
				if (AppUtils.singerList != null) {
					bindSinger(cell1, AppUtils.singerList.get(index1), index1);
					// An odd last singer leaves the row's second cell hidden.
					cell2.setVisibility(index2 < AppUtils.singerList.size() ? View.VISIBLE : View.INVISIBLE);
					if (index2 < AppUtils.singerList.size()) bindSinger(cell2, AppUtils.singerList.get(index2), index2);
				}
			}else if (type == 0) {
				((TextView) (convertView.findViewById(R.id.tvCat))).setText("A - Z");
				// Kept so that onCategorySelected can update the title after a new category is picked.
				categoryTitle = (TextView) (convertView.findViewById(R.id.tvTitle));
				categoryTitle.setText(categories.get(Integer.parseInt(currentCategory)));
				// A tap anywhere on the header row opens the category popup.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCategoryPopup();
					}
				});
			}
			return convertView;
		}

		/**
		 * Fills a shared item cell for one singer. Play, time and play-count parts are hidden, the
		 * follower text is set but its view stays hidden, and the artist is stored as the cell's
		 * tag. A tap opens that singer's detail screen.
		 */
		private void bindSinger(ViewItemGreen cell, final Artist artist, int index) {
			AppUtils.loadImage(getActivity(), cell.image, artist.imageUrl, ImageKind.singer);

			cell.titleView.setText(artist.name);
			((View) cell.numPlayedView.getParent()).setVisibility(View.GONE);
			cell.startImage.setVisibility(View.GONE);
			cell.playButton.setVisibility(View.GONE);
			cell.totalTimeView.setVisibility(View.GONE);
			cell.artistView.setText(artist.followerCount + " quan tâm");
			cell.artistView.setVisibility(View.GONE);
			cell.setTag(artist);

			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMain.openSingerDetail(artist, getActivity());
				}
			});
		}

		/**
		 * Shows every entry of categories in a grid at the bottom of the screen, with the current
		 * one in blue. Every item reports itself as disabled, so taps reach only each cell's own
		 * click listener and not a grid item click.
		 */
		void showCategoryPopup() {
			View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_popup_chose_cat_singer, null);
			popView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.popupanim));

			final PopupWindow popup = new PopupWindow(popView);
			GridView gridView = (GridView) popView.findViewById(R.id.gridView1);
			gridView.setAdapter(new ListAdapter() {
				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					return false;
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
				}

				@Override
				public int getCount() {
					return categories.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if (convertView == null) convertView = new TextView(getActivity());
					TextView textView = (TextView) convertView;
					textView.setText("" + categories.get(position));
					textView.setBackgroundColor(getResources().getColor(R.color.white));
					textView.setGravity(Gravity.CENTER);
					// A cell's position is its category id, so position 0 is blue only while
					// currentCategory is "0".
					textView.setTextColor(currentCategory.equals("" + position) ? Color.BLUE : Color.BLACK);
					textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_35)));
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							v.setBackgroundColor(Color.LTGRAY);
							// onCategorySelected ignores a tap on the category already shown, but
							// the popup below is still dismissed.
							onCategorySelected(new Category("" + position, ""));
							// The gray tap highlight is restored to white 200 ms later, after the
							// popup has been dismissed.
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									v.setBackgroundColor(Color.WHITE);
								}
							}, 200);
							popup.dismiss();
						}
					});
					return convertView;
				}

				@Override
				public int getItemViewType(int position) {
					return 0;
				}

				@Override
				public int getViewTypeCount() {
					return 1;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}
			});
			popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			popView.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// With outside touches off and focus on, a touch outside does not close the popup.
			// Picking a category or tapping btn1 closes it.
			popup.setOutsideTouchable(false);
			popup.setFocusable(true);
			popup.setTouchable(true);
			gridView.setClickable(true);
			// rootView only supplies the window to attach to. The popup spans the full width at
			// the bottom.
			popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}
}
