/*
 * Shows a full-screen player for the song at PlayerState.currentIndex in the shared playlist. A
 * three-page pager holds a song list, a flippable stack of album covers and timed lyrics, above
 * the playback buttons and a seek bar. Most of the screen is kept in static fields, so static
 * helpers such as updatePlayState and refreshSongInfo can redraw it, and onCreate must assign them
 * first. refreshSongInfo picks the current song, asks ApiCaller for missing media info while
 * lastSongId differs from its id, and draws a blurred cover as the background; onResult then
 * refreshes the pages and may restart playback. Handlers stored in PlayerState feed progress and
 * lyric-highlight messages into this screen's views.
 */
package com.galrerio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.galrerio.MyApplication;
import com.galrerio.adapter.SongListAdapter;
import com.galrerio.audioplayer.PlayerControls;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.fragment.AlbumCoverFragment;
import com.galrerio.fragment.BaseFragment;
import com.galrerio.flippablestackview.FlippableStackView;
import com.galrerio.flippablestackview.StackPageTransformer;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.LyricLine;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.views.MyListView;
import com.galrerio.views.MyViewPager;
import com.galrerio.views.SongItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import plus.app.tgn.R;

public class ActivityPlayerSong extends ActivityBase implements
		SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener {

	static String TAG = "Activity";
	/**
	 * Static so the static helpers and the nested static fragments can reach the same views; each
	 * onCreate overwrites them with the newest screen's views.
	 */
	static MyViewPager pager;
	static ImageView background;
	static TextView titleText, songNameText, artistText, elapsedText,
			durationText;
	/**
	 * The song being shown; the fragments below read it and expect it to be non-null when they are
	 * built.
	 */
	public static MediaObj currentSong;
	static ActivityPlayerSong instance3;
	static Context context;
	static PlayerPagerAdapter pagerAdapter;
	static ImageView prevPageButton, nextPageButton, playButton;
	/**
	 * Set in refreshSongInfo before a media request; onResult reads it to decide whether to
	 * restart playback.
	 */
	static boolean coverOnlyFetch;
	/**
	 * Id of the last song whose media request returned; refreshSongInfo requests info again only
	 * while the current id differs from it.
	 */
	static long lastSongId;
	ImageView loopButton, shareButton, addToPlaylistButton;
	SeekBar seekBar;
	public static boolean finishToMain;
	/**
	 * Index of the next lyric line to highlight; the timer handler in LyricsFragment advances it.
	 */
	public static int lyricIndex;

	/**
	 * Page 1 of the player: one AlbumCoverFragment per playlist entry, drawn as a vertical stack
	 * of four, where a user flip moves playback to the next or previous song.
	 */
	public static class PlaylistStackFragment extends BaseFragment {

		public FlippableStackView stackView = null;
		StackPagerAdapter stackAdapter;
		boolean flipPending = false;

		public PlaylistStackFragment() {
			super();
			setRetainInstance(true);
			// Uses the fragment manager of ActivityBase.instance, so an activity must already be
			// running when this fragment is built.
			manager = ActivityBase.instance.getSupportFragmentManager();
			stackAdapter = new StackPagerAdapter(manager);
		}

		@Override
		public void updateUI() {
			if (stackView == null)
				return;
			stackAdapter.notifyDataSetChanged();
			// Moves the stack to the playing song after a song change, with animation;
			// onPageSelected ignores this move because no drag is pending.
			stackView.setCurrentItem(PlayerState.currentIndex, true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.view_flipple_stackview,
					container, false);
			stackView = (FlippableStackView) v
					.findViewById(R.id.flippable_stack_view);
			stackView.setStack(4, StackPageTransformer.Orientation.VERTICAL);
			stackView.setAdapter(stackAdapter);
			stackView.setCurrentItem(PlayerState.currentIndex, true);

			stackView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(final int position) {
					// flipPending is set only when a drag starts (state 1). A programmatic
					// setCurrentItem therefore never changes the song. Only a page selected
					// after a user drag does.
					if (!flipPending)
						return;
					flipPending = false;
					// The song changes only after 600 ms, which lets the flip animation finish;
					// the direction comes from comparing the landed page with the playing index,
					// e.g. landing on 5 while at 4 calls next.
					stackView.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (position > PlayerState.currentIndex) {
								PlayerControls.next(instance);
							} else {
								PlayerControls.previous(instance);
							}
						}
					}, 600);
				}

				@Override
				public void onPageScrolled(int position, float offset, int offsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					if (state == 1) {
						flipPending = true;
					}
				}
			});
			return v;
		}

		/**
		 * Builds a cover fragment for each playlist position and keeps weak references to the live
		 * ones so notifyDataSetChanged can refresh them.
		 */
		public class StackPagerAdapter extends FragmentStatePagerAdapter {

			private WeakHashMap<Integer, Fragment> fragments = new WeakHashMap<Integer, Fragment>();

			public StackPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Parcelable saveState() {
				// Returning null means no fragment state is saved, so covers are always rebuilt
				// from their position.
				return null;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment f = AlbumCoverFragment.newInstance(position);
				fragments.put(position, f);
				return f;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
				if (fragments.containsKey(position))
					fragments.remove(position);
			}

			@Override
			public int getCount() {
				// Follows the shared playlist, so the page count changes whenever the playlist
				// does.
				return PlayerState.playlist.size();
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// Fragments are looked up by their position key, so each cached cover that is
				// still held gets its updateUI call.
				for (int i = 0; i < fragments.size(); i++)
					if (fragments.get(i) != null)
						((BaseFragment) fragments.get(i)).updateUI();
			}

		}
	}

	/**
	 * Page 2 of the player: parses the song's timed lyrics into AppUtils.lyricLines, shows one
	 * TextView per line and highlights lines as timer messages arrive.
	 */
	public static class LyricsFragment extends BaseFragment {

		ScrollView scrollView;
		LinearLayout lyricsContainer;
		TextView lineView;
		MediaObj shownSong;
		String shownLyrics;
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		public LyricsFragment() {
			super();
			setRetainInstance(true);
			manager = ActivityBase.instance.getSupportFragmentManager();
		}

		private void parseLyrics(String lyrics) {
			// The shared AppUtils.lyricLines is cleared first, so each parse replaces the previous
			// song's lines.
			AppUtils.lyricLines.clear();
			// Splitting on "[" cuts the text into one chunk per tag; for example
			// "[ti:x][00:12.50]Hello[00:15.00]World" gives "", "ti:x]", "00:12.50]Hello" and
			// "00:15.00]World", and only the last two are kept.
			String arr[] = lyrics.split("\\[");

			List<String> wordList = new ArrayList<String>();

			for (String word : arr) {
				wordList.add(word);
			}

			// Only the chunks that start with a "minutes:seconds" tag are turned into timed lines;
			// header tags such as [ti:] or [offset:] are skipped, however many there are.
			for (int i = 0; i < wordList.size(); i++) {
				if (wordList.get(i).matches("(?s)\\d+:[\\d.]+\\].*"))
					if (!wordList.get(i).equals("")) {
						LyricLine lyric = new LyricLine();
						// Only the part before the first "]" is read as time and the part after it
						// as text; a tag with nothing after it, such as "00:20.00]", yields an
						// empty line.
						String temp[] = wordList.get(i).split("]");
						lyric.setStartTime(parseTimestamp(temp[0]));
						lyric.setText(temp.length > 1 ? temp[1] : "");
						AppUtils.lyricLines.add(lyric);
					}
			}
		}

		// Converts a "minutes:seconds" timestamp to milliseconds
		public int parseTimestamp(String time) {
			// Minutes are parsed as an integer and the seconds part as a float, so "2:05.5" gives
			// 2 * 60000 + 5500 = 125500 ms.
			String temp[] = time.split(":");
			int minutes = Integer.parseInt(temp[0]);

			int secondsAndMillis = (int) (Float.parseFloat(temp[1]) * 1000);

			return minutes * 60 * 1000 + secondsAndMillis;
		}

		@Override
		public void updateUI() {
			// Only a song change, or lyrics that arrive after it, rebuilds the lines.
			if (lyricsContainer != null && (currentSong != shownSong
					|| !TextUtils.equals(currentSong.timedLyrics, shownLyrics)))
				showLyrics();
		}

		// Parses the current song's lyrics (held in timedLyrics) into new lines; with none, a
		// placeholder line is shown. The lines take their resources from the container, which
		// stays usable after the screen is closed.
		void showLyrics() {
			shownSong = currentSong;
			shownLyrics = currentSong.timedLyrics;
			lyricsContainer.removeAllViews();
			AppUtils.lyricLines.clear();
			if (currentSong.timedLyrics != null && !currentSong.timedLyrics.equals(""))
				parseLyrics(currentSong.timedLyrics);

			for (int i = 0; i < Math.max(1, AppUtils.lyricLines.size()); i++) {
				// Each pass replaces lineView, so after the loop it holds the last line, whose
				// height the timer handler uses for scrolling.
				lineView = new TextView(ActivityBase.instance);
				lineView.setGravity(Gravity.CENTER_HORIZONTAL);
				lineParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lineView.setLayoutParams(lineParams);
				lineView.setTextColor(lyricsContainer.getResources().getColor(R.color.black));
				lineView.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						lyricsContainer.getResources().getDimension(R.dimen.dp_14));

				// With no parsed lines the loop still runs once, and the single line shows a fixed
				// placeholder text instead of lyrics.
				lineView.setText(AppUtils.lyricLines.isEmpty() ? "Đang cập nhật" : AppUtils.lyricLines.get(i).getText());
				lyricsContainer.addView(lineView);
			}
		}

		@SuppressLint("HandlerLeak")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.description, container, false);
			lyricsContainer = (LinearLayout) v.findViewById(R.id.viewGrounp);
			scrollView = (ScrollView) v.findViewById(R.id.scrollView);
			// The fragment needs currentSong to be non-null when its view is created.
			showLyrics();

			// Each new lyrics view replaces the shared PlayerState.timerHandler, so lyric messages
			// always reach the newest view.
			PlayerState.timerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Scrolling assumes every line has the height of the last created lineView.
					// The current line turns red and all earlier lines turn back to black.
					// lyricIndex counts up to lyricLines.size() and then wraps to 0.
					case 1111:
						// For example, with 40 px lines and lyricIndex 3, the view scrolls to y =
						// 120, which brings the fourth line to the top.
						scrollView.scrollTo(0, lineView.getHeight()
								* lyricIndex);

						((TextView) lyricsContainer.getChildAt(lyricIndex))
								.setTextColor(Color.RED);

						if (lyricIndex > 0)
							for (int i = 0; i < lyricIndex; i++) {
								((TextView) lyricsContainer.getChildAt(i))
										.setTextColor(lyricsContainer.getResources().getColor(
												R.color.black));
							}

						if (lyricIndex < AppUtils.lyricLines.size())
							lyricIndex++;
						else
							lyricIndex = 0;

						break;
					}
				}
			};

			return v;
		}
	}

	/**
	 * Page 0 of the player: a list of songs built once from the current song's kind, refreshed
	 * through updateUI.
	 */
	public static class SongListFragment extends BaseFragment {

		private SongListAdapter adapter;
		MyListView listView;

		public SongListFragment() {
			super();
			setRetainInstance(true);
			manager = ActivityBase.instance.getSupportFragmentManager();
			// An offline current song lists AppUtils.newSongs and any other lists the shared
			// playlist; the row mode is offline only when the song's type is songOffline.
			adapter = new SongListAdapter(
					ActivityBase.instance,
					currentSong.offline ? AppUtils.newSongs
							: PlayerState.playlist,
					false,
					currentSong.type == MediaObj.Kind.songOffline ? SongItemView.ItemMode.SONG_OFFLINE
							: SongItemView.ItemMode.SONG_ONLINE);
		}

		@Override
		public void updateUI() {
			if (adapter == null || listView == null)
				return;
			adapter.notifyDataSetChanged();
			// invalidateViews redraws rows already on screen, so highlights change without the
			// list being scrolled.
			listView.invalidateViews();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			RelativeLayout v = (RelativeLayout) inflater.inflate(
					R.layout.view_listview, container, false);
			this.listView = (MyListView) v.findViewById(R.id.listView);
			listView.setAdapter(adapter);
			listView.setDivider(null);
			return v;
		}
	}

	/**
	 * Called from outside this screen to redraw the play button, song info and all pages after a
	 * player change.
	 */
	public static void updatePlayState() {
		try {
			// An interstitial ad is shown only when no msisdn is known and AppUtils.currentPage
			// has reached AppUtils.pageSize.
			if (!AppUtils.hasMsisdn() && AppUtils.currentPage == AppUtils.pageSize) {
				AdManager.getInstance(MyApplication.getInstance())
						.showInterstitial();
			}

			if (PlayerState.paused)
				playButton.setImageResource(R.drawable.ic_play_fill_circle_white);
			else
				playButton
						.setImageResource(R.drawable.ic_pause_fill_circle_white);

			refreshSongInfo();
			pagerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		overridePendingTransition(R.anim.fly_bottom_to_center, 0);
		setContentView(R.layout.activity_player_song);
		// Both containers are assigned before super.onCreate, so they are already set when
		// ActivityBase.onCreate runs.
		connectionContainer = (ViewGroup) findViewById(R.id.root);
		loadingContainer = (ViewGroup) findViewById(R.id.table);
		super.onCreate(savedInstanceState);
		findViewById(R.id.imgBtnback).setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.imgBtnShare);
		shareButton.setOnClickListener(this);
		addToPlaylistButton = (ImageView) findViewById(R.id.imgBtnAddToPlaylist);
		addToPlaylistButton.setOnClickListener(this);
		// The index check keeps get from throwing when currentIndex is past the playlist end;
		// share and add-to-playlist are hidden for an offline song.
		if (PlayerState.playlist.size() > PlayerState.currentIndex
				&& PlayerState.playlist.get(PlayerState.currentIndex).type == MediaObj.Kind.songOffline) {
			shareButton.setVisibility(View.GONE);
			addToPlaylistButton.setVisibility(View.GONE);
		}

		findViewById(R.id.imgBtnTurnonSound).setOnClickListener(this);
		loopButton = (ImageView) findViewById(R.id.imgBtnLoop);
		loopButton.setOnClickListener(this);
		updateLoopIcon();

		background = (ImageView) findViewById(R.id.imageBg);
		findViewById(R.id.imgBtnNext).setOnClickListener(this);
		findViewById(R.id.imgBtnPrev).setOnClickListener(this);
		nextPageButton = (ImageView) findViewById(R.id.imgBtnNextpage);
		prevPageButton = (ImageView) findViewById(R.id.imgBtnPrevPage);
		nextPageButton.setOnClickListener(this);
		prevPageButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tvTitlePage);
		songNameText = (TextView) findViewById(R.id.tvSongName);
		titleText.setSelected(true);
		songNameText.setSelected(true);
		artistText = (TextView) findViewById(R.id.tvSongArtise);
		elapsedText = (TextView) findViewById(R.id.tvDurationProgess);
		durationText = (TextView) findViewById(R.id.tvDuration);
		playButton = (ImageView) findViewById(R.id.imgBtnPlay);
		if (PlayerState.paused)
			playButton.setImageResource(R.drawable.ic_play_fill_circle_white);
		else
			playButton
					.setImageResource(R.drawable.ic_pause_fill_circle_white);
		playButton.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		// With a maximum of 100, seek bar progress is a percentage of the song duration.
		seekBar.setMax(100);

		pager = (MyViewPager) findViewById(R.id.viewPager);
		instance3 = this;
		pagerAdapter = new PlayerPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
		// The screen opens on the cover stack, the middle of the three pages.
		pager.setCurrentItem(1);
		// A limit of 3 covers all three pages, so none of them is destroyed while swiping between
		// them.
		pager.setOffscreenPageLimit(3);
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});

		refreshSongInfo();
		// instance is set last, after every view and the adapter exist.
		instance = this;
	}

	static void refreshSongInfo() {
		// The song changes only when the index is inside the playlist; otherwise the previous
		// currentSong stays.
		if (PlayerState.playlist.size() > PlayerState.currentIndex)
			currentSong = PlayerState.playlist.get(PlayerState.currentIndex);

		if (lastSongId != currentSong.mediaId) {
			// Sources or cover missing: request the full media info
			if (currentSong.sources == null || currentSong.sources.size() == 0
					|| currentSong.lyrics == null
					|| currentSong.lyrics.equals("")) {

				// coverOnlyFetch is true only when sources exist and just the cover is missing.
				// onResult then skips restarting playback.
				if (currentSong.sources != null
						&& currentSong.sources.size() != 0)
					coverOnlyFetch = true;
				else
					coverOnlyFetch = false;

				// Only online songs are requested from the network; request code 1 is handled in
				// onResult.
				if (currentSong.type == MediaObj.Kind.songOnline)
					new ApiCaller(ActivityBase.instance).loadMedia(
							1, currentSong);
			}

			if (currentSong != null && currentSong.offline)
				new ApiCaller(ActivityBase.instance).loadRelated(
						58, "" + currentSong.mediaId, ""
								+ currentSong.mediaId, 0);
		}
		songNameText.setText(currentSong.title);
		artistText.setText(currentSong.getArtistsText());
		// An empty image URL means the cover comes from the song's own thumbnail, blurred, or from
		// the default album image when there is none.
		if (currentSong.getImageUrl().equals("")) {
			Bitmap albumBitmap = currentSong.thumbnail;
			if (albumBitmap == null) {
				Picasso.with(context).load(R.drawable.default_album)
						.placeholder(R.drawable.default_album).into(background);
				return;
			}

			Bitmap blurBitmap = AppUtils.blurBitmap(ActivityBase.instance,
					albumBitmap);

			background.setImageBitmap(blurBitmap);
		} else {
			// The URL cover is loaded by Picasso into a Target whose success callback blurs the
			// bitmap into the background; on failure the background stays as it was.
			Picasso.with(ActivityBase.instance)
					.load(currentSong.getImageUrl()).into(new Target() {
						@Override
						public void onPrepareLoad(Drawable drawable) {

						}

						@Override
						public void onBitmapLoaded(final Bitmap bitmap,
								Picasso.LoadedFrom from) {

							Bitmap blurBitmap = AppUtils.blurBitmap(
									ActivityBase.instance, bitmap);

							background.setImageBitmap(blurBitmap);
						}

						@Override
						public void onBitmapFailed(Drawable drawable) {
						}
					});
		}
	}

	/**
	 * Serves the player's three pages and keeps weak references to the built ones so
	 * notifyDataSetChanged can refresh each page.
	 */
	public class PlayerPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = new String[] { "", "", "" };
		private WeakHashMap<Integer, Fragment> fragments = new WeakHashMap<Integer, Fragment>();

		public PlayerPagerAdapter() {
			super(ActivityPlayerSong.this.getSupportFragmentManager());
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_UNCHANGED keeps the pager from rebuilding pages on a data change; pages
			// refresh themselves through updateUI instead.
			return POSITION_UNCHANGED;
		}

		@Override
		public Fragment getItem(int position) {

			BaseFragment f = null;
			switch (position) {
			case 0:
				f = new SongListFragment();
				break;
			case 1:
				f = new PlaylistStackFragment();
				break;
			case 2:
				f = new LyricsFragment();
				break;

			default:
				break;
			}

			fragments.put(position, f);
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (fragments.containsKey(position))
				fragments.remove(position);
		}

		@Override
		public int getCount() {
			// The three empty titles set the page count to 3.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public void notifyDataSetChanged() {
			// The base notify is not called here; the call only asks each cached page to refresh
			// its own views.
			for (int i = 0; i < fragments.size(); i++)
				((BaseFragment) fragments.get(i)).updateUI();
		}
	}

	/**
	 * Dragging the bar does not seek; the position is sent only when the touch ends, in
	 * onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	protected void onResume() {
		MyApplication.getInstance().trackScreen("PlayerSong");
		super.onResume();
		try {
			MediaUtils.isServiceRunning(SongService.class.getName(),
					MyApplication.getInstance());
			// A new progress handler is installed on each resume, so updates reach this screen's
			// views; msg.obj carries elapsed time, duration and seek-bar percentage, in that
			// order.
			PlayerState.progressHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Integer arr[] = (Integer[]) msg.obj;
					elapsedText.setText(MediaUtils.formatDuration(arr[0]));
					durationText.setText(MediaUtils.formatDuration(arr[1]));
					seekBar.setProgress(arr[2]);
				}
			};
		} catch (Exception e) {
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The screen closes each time it is hidden, and finish adds the exit animation.
		finish();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// Progress is a percentage, so it is scaled by the duration in long arithmetic; for
			// example, 25 with a 200000 ms song seeks to 50000 ms.
			long seekTo = (long) seekBar.getProgress() * PlayerState.duration
					/ 100;
			Log.e("seekto", "seekto" + (int) seekTo);
			PlayerControls.sendPosition((int) seekTo);
		} catch (Exception e) {
		}
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnback:
			// Unlike onBackPressed, this button does not finish when it opens ActivityMain; onStop
			// finishes the screen once it is hidden.
			if (finishToMain) {
				finishToMain = false;
				startActivity(new Intent(this, ActivityMain.class));
			} else
				finish();
			break;
		case R.id.imgBtnShare:
			try {
				AppUtils.shareOnFacebook(currentSong, this);
			} catch (Exception e) {
			}
			break;
		case R.id.imgBtnAddToPlaylist:
			if (AppUtils.msisdnLoaded)
				AppUtils.showAddToPlaylistDialog(this, currentSong);
			else
				showToast(AppUtils.loginRequiredMessage);
			break;
		case R.id.imgBtnTurnonSound:
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// ADJUST_SAME leaves the volume unchanged and FLAG_SHOW_UI shows the system volume
			// panel.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_SAME,
					AudioManager.FLAG_SHOW_UI);
			break;
		case R.id.imgBtnPrev:
			PlayerControls.previous(this);
			break;
		case R.id.imgBtnPlay:
			if (!PlayerState.paused)
				PlayerControls.pause(MyApplication.getInstance());
			else
				PlayerControls.play(MyApplication.getInstance());
			break;
		case R.id.imgBtnNext:
			PlayerControls.next(ActivityBase.instance);
			break;
		case R.id.imgBtnNextpage:
			int index = pager.getCurrentItem();
			// Page indices run from 0 to 2, so the arrows stop at the first and last page.
			if (index < 2)
				pager.setCurrentItem(index + 1);
			break;
		case R.id.imgBtnPrevPage:
			index = pager.getCurrentItem();
			if (index > 0)
				pager.setCurrentItem(index - 1);
			break;
		case R.id.imgBtnLoop:
			// Each press moves one step through the cycle ALL, ONE, SHUFFLE, OFF and back to ALL,
			// then redraws the icon.
			switch (PlayerState.repeatMode) {
			case ALL:
				PlayerControls.setRepeatMode(context, PlayerState.RepeatMode.ONE);
				break;
			case ONE:
				PlayerControls.setRepeatMode(context, PlayerState.RepeatMode.SHUFFLE);
				break;
			case SHUFFLE:
				PlayerControls.setRepeatMode(context, PlayerState.RepeatMode.OFF);
				break;
			case OFF:
				PlayerControls.setRepeatMode(context, PlayerState.RepeatMode.ALL);
				break;
			}
			updateLoopIcon();

			break;

		default:
			break;
		}
	}

	/**
	 * Shows the icon for the current PlayerState.repeatMode; onCreate and each loop press call it.
	 */
	void updateLoopIcon() {
		switch (PlayerState.repeatMode) {
		case ALL:
			loopButton.setImageResource(R.drawable.ic_repeat_all);
			break;
		case ONE:
			loopButton.setImageResource(R.drawable.ic_repeat_one);
			break;
		case SHUFFLE:
			loopButton.setImageResource(R.drawable.ic_shuffle);
			break;
		case OFF:
			loopButton.setImageResource(R.drawable.ic_repeat_off);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (finishToMain) {
			finishToMain = false;
			startActivity(new Intent(this, ActivityMain.class));
		}
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// The arrow that cannot move further is dimmed to half opacity: the previous arrow on page
		// 0 and the next arrow on page 2.
		switch (index) {
		case 0:
			if (currentSong != null && currentSong.offline)
				titleText.setText("BÀI HÁT LIÊN QUAN");
			else
				titleText.setText("DANH SÁCH BÀI HÁT");
			prevPageButton
					.setBackgroundResource(R.drawable.ic_previewpage);
			nextPageButton
					.setBackgroundResource(R.drawable.ic_nextpage);
			prevPageButton.setAlpha(0.5f);
			nextPageButton.setAlpha(1f);
			break;
		case 1:
			titleText.setText("");
			prevPageButton
					.setBackgroundResource(R.drawable.ic_previewpage);
			nextPageButton
					.setBackgroundResource(R.drawable.ic_nextpage);
			prevPageButton.setAlpha(1f);
			nextPageButton.setAlpha(1f);
			break;
		case 2:
			titleText.setText("LỜI BÀI HÁT");
			prevPageButton
					.setBackgroundResource(R.drawable.ic_previewpage);
			nextPageButton
					.setBackgroundResource(R.drawable.ic_nextpage);
			prevPageButton.setAlpha(1f);
			nextPageButton.setAlpha(0.5f);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(int requestCode, Object result) {
		try {
			super.onResult(requestCode, result);
			switch (requestCode) {
			case 1:
				// Request code 1 is the loadMedia call from refreshSongInfo.
				hideContainer();
				if (currentSong != null) {
					// Recording the id stops refreshSongInfo from asking for the same song again.
					lastSongId = currentSong.mediaId;
					pagerAdapter.notifyDataSetChanged();
				}

				if (coverOnlyFetch)
					return;

				// When playable sources were missing, playback restarts from the current index of
				// the shared playlist once the info has arrived.
				ActivityMain.playSongs(PlayerState.playlist,
						PlayerState.currentIndex, context, false, false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including onStop and the back button, ends with this slide-down exit
		// animation.
		overridePendingTransition(0, R.anim.fly_center_to_bottom);
	}
}
