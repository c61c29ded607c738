/*
 * Builds a scrolling screen of three grid sections: songs in one column, albums in three and
 * videos in two. All of their adapters read AppUtils.chartContent every time they are asked.
 * onCreateView runs the base registration, then, when chart content is missing or has no songs,
 * shows the overlay and requests three lists with this fragment as listener. onResult installs a
 * fresh adapter in the section that matches each code. Each section's title and icon carry the
 * section index as a tag, so one listener can start play-all. updateUI, reached through the shared
 * player handler, rebuilds only the song section.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Category;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.views.CategoryPickerView;
import com.galrerio.views.GridSectionView;
import com.galrerio.views.SongItemView;
import com.galrerio.views.ViewItemBlack;
import com.galrerio.views.ViewItemGreen;

import plus.app.tgn.R;

/**
 * Shows three stacked grid sections (songs, "Playlist" albums, MV videos), all read live from
 * AppUtils.chartContent.
 */
public class PlayAllFragment extends BaseFragment {
	AlbumAdapter albumAdapter;
	MediaAdapter mediaAdapter;
	GridSectionView albumSection;
	OnlineSongAdapter onlineSongAdapter;
	GridSectionView onlineSongSection;
	CategoryPickerView sectionHeader;
	ViewGroup container;
	GridSectionView mediaSection;
	/**
	 * Holds the last category passed to onCategorySelected, which is shown in sectionHeader
	 * whenever that header is set.
	 */
	private Category selectedItem;

	public PlayAllFragment() {
	}

	public PlayAllFragment(Context context, android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
		// Through this constructor the instance, with its section and adapter fields, survives
		// configuration changes.
		setRetainInstance(true);
	}

	/**
	 * These adapters ignore observer registration and have no notify call, so a new adapter is set
	 * to make the grid re-read its count. initSections must have run first so that
	 * onlineSongSection is set.
	 */
	@Override
	public void updateUI() {
		Log.d("handler", "updateUI" + this.getClass().getName());
		onlineSongAdapter = new OnlineSongAdapter();
		onlineSongSection.gridView.setAdapter(onlineSongAdapter);

	}

	@Override
	public void onResult(int requestCode, Object data) {
		super.onResult(requestCode, data);
		// 18: albums, 19: videos, 17: songs
		if (requestCode == 18) {

			albumAdapter = new AlbumAdapter();

			albumSection.gridView.setAdapter(albumAdapter);

		}
		if (requestCode == 19) {

			mediaAdapter = new MediaAdapter();

			mediaSection.gridView.setAdapter(mediaAdapter);

		}
		if (requestCode == 17) {

			onlineSongAdapter = new OnlineSongAdapter();
			onlineSongSection.gridView.setAdapter(onlineSongAdapter);

		}
		// This runs on every call, including unknown codes, so the overlay goes away after
		// whichever response arrives first, even while the other two are pending.
		hideLoading();

	}

	/**
	 * The view tag is the section index set in initSections: 0 plays all songs from the first, 1
	 * opens the playlist player at the first playlist, and 2 plays the videos from the first.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the Integer from setTag(i). Joining it to an empty string and parsing
			// it turns it back into an int, for example tag 1 becomes "1" and then 1.
			int pos = Integer.parseInt("" + v.getTag());
			switch (pos) {
			case 0:
				if (AppUtils.chartContent != null
						&& AppUtils.chartContent.songs.size() > 0) {
					ActivityMain.playSongs(AppUtils.chartContent.songs, 0,
							getActivity(), true, false);
				}
				break;
			case 1:

				if (AppUtils.chartContent != null
						&& AppUtils.chartContent.albums.size() > 0) {
					// The album list and start index are handed over through
					// ActivityPlayerPlaylist's static fields, which are set before the activity
					// starts.
					ActivityPlayerPlaylist.albums = AppUtils.chartContent.albums;
					ActivityPlayerPlaylist.currentIndex = 0;
					Intent playAllIntent = new Intent(getActivity(),
							ActivityPlayerPlaylist.class);
					PlayAllFragment.this.startActivity(playAllIntent);
				}
				break;
			case 2:
				if (AppUtils.chartContent != null && AppUtils.chartContent.videos.size() > 0)
					ActivityMain.playVideo(0, AppUtils.chartContent.videos, getActivity(), true);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Single-column song list. Counts and binds straight from chartContent.songs on every call and
	 * keeps no copy.
	 */
	class OnlineSongAdapter implements ListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			// Every row reports itself disabled, so the grid dispatches no item clicks. Taps are
			// handled inside SongItemView, which is given this fragment when bound.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver arg0) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver arg0) {
		}

		@Override
		public int getCount() {
			// Requires chartContent and its songs list to be non-null.
			return AppUtils.chartContent.songs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup container) {
			if (v == null) {
				v = new SongItemView(getActivity());

			}
			SongItemView itemView = (SongItemView) v;
			// The row binds by position into the live list, so pos must be below the current songs
			// size. getCount reads the same list, which keeps the two in step.
			itemView.bindMedia(pos, PlayAllFragment.this,
					AppUtils.chartContent.songs, SongItemView.ItemMode.SONG_ONLINE);

			return v;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	}

	/**
	 * Three-column album grid. Tapping a cell opens PlaylistDetailFragment for that album.
	 */
	class AlbumAdapter implements ListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * 
		 * @param arg0
		 *            of item to check
		 * @return whether item at index given is clickable i.e true for
		 *         clickable else false
		 */
		@Override
		public boolean isEnabled(int arg0) {
			// Cells are not clickable as grid items. bindAlbum attaches a click listener to each
			// cell view instead.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver arg0) {
		}

		/**
		 * 
		 * @param arg0
		 *            to be de-registered
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver arg0) {
		}

		/**
		 * 
		 * @return number of items in the view
		 */
		@Override
		public int getCount() {
			// A null or empty album list counts as 0. chartContent itself must still be non-null.
			if (AppUtils.chartContent.albums == null
					|| AppUtils.chartContent.albums.size() == 0)
				return 0;
			return AppUtils.chartContent.albums.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		/**
		 * 
		 * @return unique id of the position given
		 */
		@Override
		public long getItemId(int arg0) {
			// The position itself is the id, so ids move when the list changes. hasStableIds
			// reports false to match.
			return arg0;
		}

		@Override
		public int getItemViewType(int arg0) {

			return 0;
		}

		void bindAlbum(ViewItemBlack v, final Album album, final int pos) {
			v.numberOrderView.setVisibility(View.GONE);
			AppUtils.loadImage(getActivity(), v.image, album.imageUrl,
					AppUtils.ImageKind.album);
			v.titleView.setText("" + album.name);
			v.artistView.setText(album.getArtistNames());
			v.numberOrderView.setVisibility(View.VISIBLE);
			// The rank is one-based, for example position 0 shows 1.
			v.numberOrderView.setText("" + (pos + 1));
			v.numPlayedView.setText("" + album.listenCount);

			v.setTag(album);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The album captured here is the one bound at that moment. A recycled cell
					// gets a new listener for its new album on every bind.
					ActivityMain.showFragment(new PlaylistDetailFragment(
							getActivity(), ActivityMain.fragmentManager, album,
							true), false);

				}
			});
			AppUtils.setListViewHeightRatio(v, 0.32f, 20f, getActivity());

		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup container) {
			if (v == null) {
				v = new ViewItemBlack(getActivity());

			}
			ViewItemBlack itemView = (ViewItemBlack) v;

			bindAlbum(itemView, AppUtils.chartContent.albums.get(pos), pos);

			return v;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

	/**
	 * Two-column video grid bound from chartContent.videos. Tapping a cell plays the videos list
	 * starting at that cell's position.
	 */
	class MediaAdapter implements ListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * 
		 * @param arg0
		 *            of item to check
		 * @return whether item at index given is clickable
		 */
		@Override
		public boolean isEnabled(int arg0) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver arg0) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver arg0) {
		}

		/**
		 * 
		 * @return total number of data to be loaded/viewed
		 */
		@Override
		public int getCount() {
			if (AppUtils.chartContent.videos == null
					|| AppUtils.chartContent.videos.size() == 0)
				return 0;
			return AppUtils.chartContent.videos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		/**
		 * 
		 * @return unique id associated to a given position at position
		 */
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 0;
		}

		void bindItem(ViewItemGreen v, final MediaObj song, final int pos) {
			AppUtils.loadImage(getActivity(), v.image, song.getImageUrl(),
					AppUtils.ImageKind.song);
			v.titleView.setText("" + song.title);
			// Video cells hide their own play button, so a tap on the cell is the only way to
			// start playback.
			v.playButton.setVisibility(View.GONE);
			v.totalTimeView.setText(song.getDuration());
			v.artistView.setText(song.getArtistsText());

			v.numPlayedView.setText("" + song.listenCount);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The list is read when the click happens, so pos indexes whatever
					// chartContent.videos holds at that moment.
					ActivityMain.playVideo(pos, AppUtils.chartContent.videos,
							getActivity(), true);

				}
			});
			AppUtils.setListViewHeightRatio(v, 0.48f, 14f, getActivity());

		}

		/**
		 * 
		 * @return 1 always since only one kind of view is available in the list
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup container) {
			if (v == null) {
				v = new ViewItemGreen(getActivity());

			}
			ViewItemGreen itemView = (ViewItemGreen) v;

			bindItem(itemView, AppUtils.chartContent.videos.get(pos), pos);

			return v;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

	/**
	 * Builds the sections in a fixed order, with 0 for songs, 1 for albums and 2 for videos. The
	 * index i selects the column count, adapter, stored field, texts and tag, and
	 * tabClickListener's switch depends on the same numbering. It must run on a view that contains
	 * llContainer. It sets the three section fields that onResult and updateUI later use.
	 */
	void initSections(View container) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		PlayAllFragment.this.container = (ViewGroup) container
				.findViewById(R.id.llContainer);
		int numSections = 3;
		for (int i = 0; i < numSections; i++) {
			int spacing = (int) getResources().getDimension(
					R.dimen.dp_5);
			GridSectionView section = new GridSectionView(getActivity());
			if (i == 0) {
				section.gridView.setNumColumns(1);
				onlineSongAdapter = new OnlineSongAdapter();
				// Only the song section checks tool1View for null and hides it.
				if (section.tool1View != null) {
					section.tool1View.setVisibility(View.GONE);
				}
				section.gridView.setAdapter(onlineSongAdapter);
				onlineSongSection = section;
			} else if (i == 1) {
				section.gridView.setNumColumns(3);
				albumAdapter = new AlbumAdapter();
				section.gridView.setAdapter(albumAdapter);
				albumSection = section;
			} else {
				section.gridView.setNumColumns(2);
				mediaAdapter = new MediaAdapter();
				section.gridView.setAdapter(mediaAdapter);
				mediaSection = section;
			}

			section.gridView.setHorizontalSpacing(spacing);
			section.gridView.setVerticalSpacing(spacing);
			// The parent is passed only for layout params. The view is attached to section.bottomBar
			// below, not to this.container.
			View vgBottom = inflater.inflate(R.layout.view_ranking_playall,
					this.container, false);
			TextView tvTitleType = (TextView) vgBottom
					.findViewById(R.id.tvTitleType);
			ViewGroup vgBottomBar = (ViewGroup) vgBottom
					.findViewById(R.id.vgBottom);
			TextView tvTitle = (TextView) vgBottom.findViewById(R.id.tvTitle);
			ImageView imgIcon = (ImageView) vgBottom.findViewById(R.id.imgIcon);
			if (i == 0) {
				vgBottomBar.setVisibility(View.GONE);
				section.titleView.setText("Bài Hát");
				tvTitle.setText("Nghe tất cả các bài hát");

			} else if (i == 1) {
				vgBottomBar.setVisibility(View.GONE);
				section.titleView.setText("Playlist");
				tvTitle.setText("Nghe tất cả các Playlist");
				imgIcon.setImageResource(R.drawable.ic_playall_playlist);
				// The banner is placed in the album section's bottom bar, and only when the search
				// history is empty.
				if (AppUtils.searchHistory.size() <= 0) {
					AdManager.getInstance(getActivity()).showBanner(
							section.bottomBar);
				}
			} else {
				vgBottomBar.setVisibility(View.GONE);
				section.titleView.setText("MV");
				tvTitle.setText("Xem tất cả MV");
				imgIcon.setImageResource(R.drawable.ic_playall_video);
			}
			// The same index i goes on both the icon and the title, so either one starts the same
			// section's play-all. The song section keeps the layout's default icon.
			imgIcon.setTag(i);
			imgIcon.setOnClickListener(tabClickListener);
			tvTitle.setTag(i);
			tvTitle.setOnClickListener(tabClickListener);
			section.bottomBar.addView(vgBottom);
			// Sections are appended in loop order, so songs come first and videos last.
			this.container.addView(section);

		}
	}

	@Override
	public void onCategorySelected(Category item) {
		super.onCategorySelected(item);
		selectedItem = item;

		// The header is updated only when it exists. selectedItem is kept either way.
		if (sectionHeader != null) sectionHeader.setText(selectedItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Super is called only to register the player handler. Its returned view is ignored
		// because this method inflates its own.
		super.onCreateView(inflater, container, savedInstanceState);
		// Loading starts only when chartContent is missing or has no songs. Albums and videos being
		// empty does not trigger it on its own.
		if (AppUtils.chartContent == null || AppUtils.chartContent.songs.size() == 0) {
			showLoading();
			// Each request passes this fragment as the listener for the responses handled in
			// onResult.
			new ApiCaller(this).loadList(18);
			new ApiCaller(this).loadList(19);
			new ApiCaller(this).loadList(17);

		}

		View v = inflater.inflate(R.layout.view_scrollview, container, false);
		// Sections are built before any response arrives, so the adapters at first show whatever
		// chartContent already holds.
		initSections(v);

		return v;

	}

}
