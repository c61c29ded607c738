/*
 * Runs the main screen of the app: a seven-tab content pager, a left sliding menu, a mini player
 * bar and a fragment container that is laid over the tabs. Static helpers let any screen show a
 * fragment in that container, or start song or video playback. They do this by writing shared
 * static state (PlayerState, ActivityPlayerVideo, ActivityPlayerPlaylist) and then starting a
 * service or an activity. onCreate sends a set of ApiCaller requests, and onResult reacts to the
 * codes that come back by requesting more data or rebuilding the tab adapter. The fragment manager
 * and the player views live in static fields, so the static helpers only work after onCreate has
 * set them.
 */
package com.galrerio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galrerio.GCMIntentService;
import com.galrerio.MyApplication;
import com.galrerio.audioplayer.PlayerControls;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.fragment.BaseFragment;
import com.galrerio.fragment.DownloadFragment;
import com.galrerio.fragment.FavoriteFragment;
import com.galrerio.fragment.FeedbackFragment;
import com.galrerio.fragment.HomeFragment;
import com.galrerio.fragment.NewsFragment;
import com.galrerio.fragment.OfflineFragment;
import com.galrerio.fragment.PackFragment;
import com.galrerio.fragment.PlayAllFragment;
import com.galrerio.fragment.PlaylistFragment;
import com.galrerio.fragment.UserPlaylistFragment;
import com.galrerio.fragment.SearchResultFragment;
import com.galrerio.fragment.SingerListFragment;
import com.galrerio.fragment.SongListFragment;
import com.galrerio.fragment.PlaylistDetailFragment;
import com.galrerio.fragment.VideoListFragment;
import com.galrerio.fragment.WebViewFragment;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.MediaObj;
import com.galrerio.object.MediaObj.Kind;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.util.PermissionUtils;
import com.galrerio.util.PrefsHelper;
import com.galrerio.vasgate.NewService;
import com.galrerio.views.LeftMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import plus.app.tgn.R;

public class ActivityMain extends ActivityBase {
	/**
	 * Set in onCreate. updatePlayerUi passes it to MediaUtils.getAlbumArt.
	 */
	static Context context;
	
	SlidingMenu slidingMenu;	
	
	/**
	 * Assigned in onCreate. showFragment and getCurrentFragment dereference it, so they throw if
	 * called before the first onCreate.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * Overlay that holds detail fragments above the tabs. showFragment makes it VISIBLE.
	 * onBackPressed treats GONE as being on the tab pages, where back leaves the activity.
	 */
	public static ViewGroup fragmentContainer;
	
	/**
	 * The player bar views are static so the static updatePlayerUi can reach them. playButton's
	 * tag ("PLAY" or "PAUSE") records which action the next tap performs.
	 */
	static ImageView playButton;
	static ImageView nextButton;
	static ImageView previousButton;
	static ProgressBar progressBar;
	static TextView titleText;
	static TextView artistText;	
	private PagerSlidingTabStrip tabStrip;	
	public ViewPager viewPager;	
	/**
	 * Set when a code-64 batch of home requests is sent, and cleared by a false 64 signal. Code 50
	 * rebuilds the tabs only while it is true.
	 */
	boolean dataLoaded = false;
	boolean extraFlag = false;
	/**
	 * Holds the single item built from a "target" deep link in onCreate.
	 */
	ArrayList<MediaObj> mediaList=new ArrayList<MediaObj>();
	/**
	 * Set in onCreate, first only if empty and again unconditionally after the views are set up,
	 * so it ends up holding the most recently created instance.
	 */
	public static ActivityMain mainInstance;
	
	public static void playVideo(int index, ArrayList<MediaObj> mediaList, Context context, boolean online){
		// index must lie within mediaList. The video screen takes its state from
		// these static fields before it starts.
		ActivityPlayerVideo.currentMedia = mediaList.get(index);
		// Both indexes restart at 0, and clipList is replaced by a new list. When online is true
		// it is filled from AppUtils.offlineSongs, otherwise from AppUtils.downloadedSongs.
		ActivityPlayerVideo.useMainList = online;
		ActivityPlayerVideo.mainIndex = ActivityPlayerVideo.altIndex = 0;
		ActivityPlayerVideo.clipList = new ArrayList<>();

		if(!online) {
			ActivityPlayerVideo.clipList.clear();
			ActivityPlayerVideo.clipList.addAll(AppUtils.downloadedSongs);
		}else{
			ActivityPlayerVideo.clipList.clear();
			ActivityPlayerVideo.clipList.addAll(AppUtils.offlineSongs);
		}

		Intent intent = new Intent(context, ActivityPlayerVideo.class);
		// The context may be a non-Activity context, and starting an activity from one needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Shows f in the overlay container with a slide animation and records the transaction on the
	 * back stack under the fragment's class name as its tag.
	 */
	public static void showFragment(Fragment f, boolean backStack){
		FragmentTransaction t = ActivityMain.fragmentManager.beginTransaction();   
		fragmentContainer.setVisibility(View.VISIBLE);

		
		// If a fragment of the same class is already shown, the call does nothing.
		// SearchResultFragment is the exception, so a new search replaces the old results.
		Fragment cur = getCurrentFragment();
		if(cur != null && cur.getClass().getName().equals(f.getClass().getName()) && !cur.getClass().getName().equals(SearchResultFragment.class.getName())) 			
			return;
		
		// Popping with a null name and INCLUSIVE clears every back-stack entry. The stack then
		// normally holds only the new entry. Coming from UserPlaylistFragment, the older entries
		// are kept so back can return to it.
		if(cur != null && !cur.getClass().getName().equals(UserPlaylistFragment.class.getName())) 
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);			
		
		// The transaction goes on the back stack in both cases. The flag only chooses between an
		// unnamed entry (false) and one named after the class (true).
		if(backStack == false)
			t.addToBackStack(null);
		else
			t.addToBackStack(f.getClass().getName());
		
		t.setCustomAnimations(R.anim.fly_right_to_center, R.anim.fly_center_to_left);
		t.replace(R.id.container, f, f.getClass().getName());		
		t.commit();
	}
	
	public static void openSingerDetail(Artist singer, Context context){		
		ActivitySingerDetail.singer = singer;		
		Intent intent = new Intent(context, ActivitySingerDetail.class);		
		context.startActivity(intent);
	}
	
	public static void showWebPage(String title, String url, String pkg, boolean backStack){ 		
		WebViewFragment webFrg = new WebViewFragment();		
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		args.putString("pkg", pkg);
		webFrg.setArguments(args);		
		showFragment(webFrg, backStack);
	}
	
	public static void openPlaylist(ArrayList<Album> albums, int index, Context context){
		ActivityPlayerPlaylist.albums = albums;
		ActivityPlayerPlaylist.currentIndex = index;
		Intent  intent = new Intent(context, ActivityPlayerPlaylist.class);
		context.startActivity(intent);
		
	}
	
	/**
	 * Starts playback of songs[mediaIndex]. mediaIndex must be inside songs, because get() runs
	 * before any check. A song that is not songOffline is first requested through loadMedia with a
	 * null listener.
	 */
	public static void playSongs(ArrayList<MediaObj> songs, int mediaIndex, Context context, boolean openPlayer, boolean shuffle) {
		final MediaObj song = songs.get(mediaIndex);
		ApiCaller apiCaller=new ApiCaller(null);
		if (song.type != MediaObj.Kind.songOffline)
			apiCaller.loadMedia(1,song);
		if (song == null)
			return;

		// An online song hands the whole list to the player. An offline song becomes a one-item
		// playlist at index 0; for example, tapping item 3 of an offline list gives playlist [that
		// song] with currentIndex 0.
		if(!song.offline){
			PlayerState.playlist = songs;
		}else{
			PlayerState.playlist = new ArrayList<>(Arrays.asList(song));
			mediaIndex=0;
		}

		PlayerState.currentIndex = mediaIndex;
		PlayerState.paused=false;

		// If the service is already running with its handler registered, message 0 starts playback
		// at once. Otherwise the service is started and the same message is sent one second later.
		if (MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())
				&& PlayerState.songHandler!= null) {
			if(PlayerState.songHandler!= null)
				PlayerState.songHandler.sendMessage(PlayerState.songHandler.obtainMessage(0, null));
		} else {
			Intent intent = new Intent(MyApplication.getInstance(), SongService.class);
			MyApplication.getInstance().startService(intent);

			// A single one-second tick gives the new service time to publish
			// PlayerState.songHandler. If it is still null when the timer ends, no message is
			// sent.
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if(PlayerState.songHandler!= null)
						PlayerState.songHandler.sendMessage(PlayerState.songHandler.obtainMessage(0, null));
				}
			}.start();
		}		
		
		// When the call comes from a player screen, the song player is not opened on top of it.
		if(context instanceof ActivityPlayerSong || context instanceof ActivityPlayerPlaylist)					
			openPlayer = false;
		
		if(openPlayer) {
			Intent intent = new Intent(context, ActivityPlayerSong.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Refreshes every attached fragment and then the mini player bar from PlayerState. Exceptions
	 * are swallowed in each block, so a failed fragment update does not stop the bar update, and a
	 * call before initPlayerBar has no visible effect.
	 */
	public static void updatePlayerUi(){
		try {			
			List<Fragment> fragments = fragmentManager.getFragments();
			if(fragments != null && fragments.size() != 0){
				for (int i = 0; i < fragments.size(); i++) {
					BaseFragment bf = (BaseFragment)fragments.get(i);
					bf.updateUI();
				}				
			}			
		} catch (Exception e) {
		}		
		
		try {
			// The icon shows the action a tap will perform. While paused, the bar shows the play
			// icon with tag "PAUSE", so viewClick calls play.
			if(PlayerState.paused){
				playButton.setTag("PAUSE");
				playButton.setImageResource(R.drawable.ic_play_fill_red);
			}
			else{
				playButton.setImageResource(R.drawable.ic_pause_fill_red);
				playButton.setTag("PLAY"); 
			}
			// An index past the end leaves the title text unchanged; for example, a playlist of
			// size 2 with currentIndex 2 returns here.
			if(PlayerState.playlist.size() <= PlayerState.currentIndex)
				return;
			
			MediaObj current = PlayerState.playlist.get(PlayerState.currentIndex);
			titleText.setText("" + current.title);
			artistText.setText(current.getArtistsText());
			
			
			MediaUtils.getAlbumArt(context, current.size);
		} catch (Exception e) {
			
		}		
	}
	
	public static Fragment getCurrentFragment(){
		return fragmentManager.findFragmentById(R.id.container);
	}

	/**
	 * what is the request code given to the ApiCaller that produced data, and only callers built
	 * with this activity report here. Several cases chain further requests whose results come back
	 * through this same method.
	 */
	@Override
	public void onResult(int what, Object data) {
		super.onResult(what, data);

		switch (what) {
		// data is an Integer error code. Only 0 installs a fresh adapter and reattaches the tab
		// strip.
		case 60:
			if(data == null) return;
			int errorCode = (Integer)data;
			if(errorCode == 0){
				viewPager.setAdapter(createAdapter());
				tabStrip.setViewPager(viewPager);
			}			
			break;
		// Codes 23 and 32 refresh the menu's login display and, once a number is known, request
		// page 24. Only code 23 also rebuilds the tabs when search history exists, and updates the
		// player bar.
		case 23:
		case 32:
			menuView.setUsername(AppUtils.phoneNumber);
			menuView.refreshLoginState();			
			if(AppUtils.hasMsisdn()){		
				ApiCaller apiCaller=new ApiCaller(this);
				apiCaller.loadPage(24, "", 0);
			}
			if(what == 23 && AppUtils.hasMsisdn()){
				if(AppUtils.searchHistory.size() > 0){					 
					viewPager.setAdapter(createAdapter());
					tabStrip.setViewPager(viewPager);					
				}
			}
			
			if(what == 23){
				updatePlayerUi();
			}
			
			break;
		case 15:
			viewPager.setAdapter(createAdapter());
			tabStrip.setViewPager(viewPager);
			break;
			
		// Result of request 22, which onCreate and the code-64 batch send. A verified phone saves
		// the number; otherwise the stored number is loaded, and the case stops if there is none.
		// Either path then requests list 23, whose result arrives in the case above.
		case 22:
			menuView.setUsername(AppUtils.phoneNumber);
			menuView.refreshLoginState();
			
			ApiCaller apiCaller;
			
			if(AppUtils.phoneVerified){
				AppUtils.saveMsisdn(this);
				apiCaller = new ApiCaller(this);
				apiCaller.loadList(23);		
			} else {
				AppUtils.loadMsisdn(this);
				if(!AppUtils.hasMsisdn())
					return;
				
				apiCaller = new ApiCaller(this);
				apiCaller.loadList(23);	
			}
			
			break;
			
		case 64:
			// data must be a non-null Boolean here, because it is cast and unboxed.
			boolean play = (Boolean)data;
			if(play == false)
				dataLoaded = false;
			
			// dataLoaded makes this batch run once per true signal while homeContent.songs is empty. A
			// false signal resets the flag so the next true can reload.
			if(dataLoaded == false && play == true && AppUtils.homeContent.songs.size() == 0){
				dataLoaded = true;
				new ApiCaller(null).loadList(28);
				new ApiCaller(null).loadList(20);
				new ApiCaller(null).loadList(21);
				apiCaller=new ApiCaller(this);
				apiCaller.loadList(22);
				
				if(AppUtils.homeContent.suggestions.size() == 0)
					new ApiCaller(this).loadList(16);				
				if(AppUtils.homeContent.albums.size() == 0)
					new ApiCaller(this).loadList(6);
				if(AppUtils.homeContent.videos.size() == 0)
					new ApiCaller(this).loadList(7);
				if(AppUtils.homeContent.clips.size() == 0)
					new ApiCaller(this).loadList(11);
				// List 3 is requested in every batch, with no emptiness check, unlike its
				// neighbours.
				new ApiCaller(this).loadList(3);
				if(AppUtils.homeContent.singles.size() == 0)
					new ApiCaller(this).loadList(15);
				
				
				if(AppUtils.albumList == null || AppUtils.albumList.size() == 0){
					new ApiCaller(this).loadPage(5, "", 0);
					// This runs on the request's worker thread, so the view is shown from the main
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showContainer();
						}
					});
				}
				
				if(AppUtils.recentSongs == null || AppUtils.recentSongs.size() == 0)
					new ApiCaller(this).loadPage(2, "", 0);					
				
				if(AppUtils.songList == null || AppUtils.songList.size() == 0)
					new ApiCaller(this).loadPage(8, "", 0);
				
				if(AppUtils.topSongs == null || AppUtils.topSongs.size() == 0)
					new ApiCaller(this).loadPage(12, "", 0);
				
					
				if(AppUtils.chartContent == null || AppUtils.chartContent.songs.size() == 0){
					new ApiCaller(this).loadList(18);	
					new ApiCaller(this).loadList(19);	
					new ApiCaller(this).loadList(17);	
				}					
					
				if(AppUtils.topics == null || AppUtils.topics.size() == 0)
					new ApiCaller(this).loadPage(14, "", 0);
				
				// The singer request uses code 50. Its result reaches case 50 below, which
				// rebuilds the tabs while dataLoaded is set.
				if(AppUtils.singerList == null || AppUtils.singerList.size() == 0)
					new ApiCaller(this).loadSingerSongs(50, (Artist) null, "", 0);
			}
			
			break;
			
		case 50:
			if(dataLoaded){
				hideContainer();
				viewPager.setAdapter(createAdapter());
				tabStrip.setViewPager(viewPager);
			}			
			break;
			
		// Results of the 65 and 66 requests sent in onCreate get no handling here beyond
		// super.onResult.
		case 65: 

			break;
		case 66:

			break;

		default:
			break;
		}
	}

	/**
	 * Binds the tab strip and pager, styles the strip and installs the first adapter. It reads
	 * fragmentManager indirectly through createFragment, so onCreate sets that field first.
	 */
	void initTabs() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setIndicatorColorResource(R.color.bg_tabtrip);		
		tabStrip.setTextColorResource(R.color.black);
		tabStrip.setTextColorActiveResource(R.color.white);
		tabStrip.setDividerColorResource(R.color.transparent);
		tabStrip.setTextSize((int)getResources().getDimension(R.dimen.dp_15));
		tabStrip.setIndicatorHeight((int)getResources().getDimension(R.dimen.dp_40));
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
		// while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(final int state) {
				
			}

			@Override
			public void onPageScrolled(final int pos, final float offset, final int offsetPixels) {
				
				
				
			}

			@Override
			public void onPageSelected(final int pos) {

			}
		});
		viewPager.setAdapter(createAdapter());
		tabStrip.setViewPager(viewPager);
	}
	
	/**
	 * Fixed seven-tab adapter. Subclasses supply createFragment for positions 0 to 6 and
	 * bindFragment to refresh a page that already exists.
	 */
	public abstract class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		
		private final String[] titles = { "Trang chủ", "Album", "Bài hát", "Clip Hay", "BXH","Nghệ sĩ", "Tin Tức"};
		/**
		 * Maps a position to the fragment that getItem created for it. destroyItem drops the
		 * entry, and notifyDataSetChanged walks it.
		 */
		private WeakHashMap<Integer, Fragment> fragmentCache;

		public TabPagerAdapter() {
			super(ActivityMain.this.getSupportFragmentManager());
			fragmentCache = new WeakHashMap<Integer, Fragment>();
		}
		
		@Override
		public int getItemPosition(final Object object) {
			// Pages are never reported as moved or removed, so notifyDataSetChanged keeps existing
			// fragments, and bindFragment is the only way they get refreshed.
			return POSITION_UNCHANGED;
		}

		@Override
		public Fragment getItem(final int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for that
			// position, so the cache records each newly built page.
			Fragment f = createFragment(position);
			fragmentCache.put(position, f);
			return f;
		}
		
		public abstract Fragment createFragment(int position);
		
		public abstract void bindFragment(int position, Fragment f);

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);
			if (fragmentCache.containsKey(position)) {
				fragmentCache.remove(position);
			}
		}

		@Override
		public int getCount() {
			// Always 7, the number of titles. getPageTitle indexes the same array, so a position
			// must stay below this.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return titles[position];
		}
		
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			
			// Each live cached page below getCount is passed to bindFragment. With the adapter
			// from createAdapter that hook is empty, so this has no further effect.
			for (Integer position : fragmentCache.keySet()) {
				if(position != null && fragmentCache.get(position) != null && position < getCount())
					bindFragment(position, fragmentCache.get(position));
			}
			
		}
	}
	
	/**
	 * Maps the positions to pages in title order: 0 home, 1 playlists, 2 songs, 3 video list, 4
	 * play-all, 5 singers, 6 news. Each page gets this activity and the shared fragment manager.
	 * Any other position returns null, which getCount keeps from happening.
	 */
	TabPagerAdapter createAdapter(){
		return new TabPagerAdapter() {

			@Override
			public void bindFragment(int position, Fragment f) {				
				
			}

			@Override
			public Fragment createFragment(int position) {
				if(position == 0){
					return new HomeFragment(ActivityMain.this, fragmentManager);
				}
				
				if(position == 1){
					return new PlaylistFragment(ActivityMain.this, fragmentManager);
				}
				if(position==2){
					return new SongListFragment(ActivityMain.this, fragmentManager);
				}
				if(position==3){
					return new VideoListFragment(ActivityMain.this, fragmentManager);
				}
				if (position==4){
					return new PlayAllFragment(ActivityMain.this, fragmentManager);
				}
				if (position==5){
					return new SingerListFragment(ActivityMain.this, fragmentManager);
				}
				if (position==6){
					return new NewsFragment(ActivityMain.this, fragmentManager);
				}
			
					return null;
			}			
		};
	}
	
	LeftMenuView menuView;
	/**
	 * Creates a left menu that covers the content and can be dragged only from the screen edge,
	 * and routes its entries' clicks to this activity. Each time the menu opens, the username and
	 * login state are refreshed from AppUtils.
	 */
	void initSlidingMenu(){
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {			
			@Override
			public void onOpen() {
				menuView.setUsername(AppUtils.phoneNumber);
				menuView.refreshLoginState();
			}
		});
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.dp_10);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.dp_100);
		slidingMenu.setFadeDegree(0.35f);	
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		menuView = new LeftMenuView(this, this);
		menuView.setWillNotDraw(false);
		
		menuView.findViewById(R.id.offline_1).setOnClickListener(this);
		menuView.findViewById(R.id.offline_2).setOnClickListener(this);
		menuView.findViewById(R.id.offline_3).setOnClickListener(this);
		menuView.findViewById(R.id.offline_4).setOnClickListener(this);
		menuView.findViewById(R.id.offline_5).setOnClickListener(this);
		menuView.findViewById(R.id.imgBtnLogin).setOnClickListener(this);
		menuView.findViewById(R.id.online_1).setOnClickListener(this);
		menuView.findViewById(R.id.online_2).setOnClickListener(this);
		menuView.findViewById(R.id.online_3).setOnClickListener(this);
		menuView.findViewById(R.id.offline_5).setOnClickListener(this);

		slidingMenu.setMenu(menuView);		
		menuView.setUsername(AppUtils.phoneNumber);
		
		findViewById(R.id.imgGotoHome).setOnClickListener(this);
	}
	
	/**
	 * Binds the static player-bar views and starts the endless avatar rotation. Until this runs
	 * those fields are null, and updatePlayerUi's calls fail inside its catch.
	 */
	void initPlayerBar(){
		playButton = (ImageView) findViewById(R.id.imgBtnPlay);
		previousButton = (ImageView) findViewById(R.id.imgBtnPrevious);
		nextButton = (ImageView) findViewById(R.id.imgBtnNext);
		progressBar = (ProgressBar) findViewById(R.id.prbPlaying);
		artistText = (TextView) findViewById(R.id.txtPlayingArtist);
		titleText = (TextView) findViewById(R.id.txtPlayingTitle);		
		String str = getResources().getString(com.wang.avi.R.string.app_name);		
		artistText.setText(str);
		titleText.setText(str);
		
		findViewById(R.id.imgBtnMenu).setOnClickListener(this);
		findViewById(R.id.rl_mediaPlayer).setOnClickListener(this);		
		findViewById(R.id.imgSearch).setOnClickListener(this);
		
		ImageView img = (ImageView) findViewById(R.id.avaa);
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.view_rotate);
		img.startAnimation(rotate);		
		
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
	}

	public void onContainerClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		if(mainInstance == null)
			mainInstance = this;		
		AppUtils.appVersion = PlayerControls.getVersionName(this);
			
		setContentView(R.layout.activity_main);

		// Assigned ahead of super.onCreate, so they are already set while it runs.
		connectionContainer = (ViewGroup) findViewById(R.id.root);
		loadingContainer = (ViewGroup) findViewById(R.id.table);		
		super.onCreate(savedInstanceState);
		
		fragmentContainer = (ViewGroup) findViewById(R.id.container);		

		// Callers built with null send requests whose results are not delivered to this activity.
		// Requests 65, 66 and 22 report to onResult, and 22 starts the login chain 22 to 23 to 24.
		ApiCaller apiCaller=new ApiCaller(null);
		apiCaller.loadList(28);

		apiCaller=new ApiCaller(ActivityMain.this);
		apiCaller.loadList(65);
		apiCaller=new ApiCaller(ActivityMain.this);
		apiCaller.loadList(66);
		apiCaller=new ApiCaller(null);
		apiCaller.loadList(20);
		apiCaller=new ApiCaller(null);
		apiCaller.loadList(21);
		apiCaller=new ApiCaller(ActivityMain.this);
		apiCaller.loadList(22);
		context = this;
		
		initPlayerBar();
		initSlidingMenu();
		
		fragmentManager = this.getSupportFragmentManager();		
		initTabs();

		mainInstance = this;
		
		try {
			// The prompt appears only when there is no network and the player is paused. "Kết nối"
			// re-checks the connection and keeps the dialog open with a toast while still offline;
			// "Đóng" just closes it.
			if(!AppUtils.isNetworkConnected(MyApplication.getInstance())){
				if(PlayerState.paused)DialogUtils.showConfirmDialog(this, "Thông báo", "Vui lòng kết nối mạng để có thể nghe nhạc online nhé ?",  "Kết nối", "Đóng", new DialogUtils.ConfirmListener() {
					@Override
					public void onConfirm(Dialog dialog, int button) {
						switch (button) {
						case R.id.btn1:
							if(!AppUtils.isNetworkConnected(MyApplication.getInstance())) //chua co mang
								instance.showToast("không có kết nối mạng .");
							else
								dialog.dismiss();
							break;
						case R.id.btn2:
							dialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
			}
		} catch (Exception e) {}
				
		GCMIntentService.fetchSenderId();
		
		// The "slaw" preference defaults to false. NewService is started only when it is not
		// already running, and its "isfirst" extra is the inverse of that flag, so it is true
		// until the flag has been stored as true.
		boolean slawShown = PrefsHelper.getBoolean("slaw", MyApplication.getInstance(), false);
		
		if(!AppUtils.isServiceRunning(this, NewService.class)){			
			Intent intent = new Intent(this, NewService.class);
			intent.putExtra("isfirst", !slawShown);
			startService(intent);
		}	

		/*------- Deeplink--------*/

		try {
			// The "target" extra has the form "type,id". For example, "album,42" gives type
			// "album" and id "42" and opens the playlist player on one Album with id 42 at index
			// 0. Any exception, such as a non-numeric id failing Long.parseLong, ends deep-link
			// handling through the empty catch.
			Intent intent = getIntent();
			Uri data = intent.getData();
			String target = intent.getStringExtra("target");
			// Without the "target" extra the id "0" below opens nothing, and only the data URI is
			// checked.
			if (target == null) target = ",0";
			Log.e("target",target);
			String[] targetArr = target.split(",");
			String type = targetArr[0];
			Log.e("type",type);
			String id = targetArr[1];
			if(!id.equals("0")) {
				if (type.equals("url")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(id));
					startActivity(i);
				} else if(type.equalsIgnoreCase("song") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("clip")&& !id.equals("0")) {
					MediaObj mediaObj = new MediaObj();
					// The id must be numeric, or parsing throws and the catch skips the rest of
					// the deep-link handling.
					mediaObj.mediaId = Long.parseLong(id);

					if (type.equalsIgnoreCase("song"))
						mediaObj.type = Kind.songOnline;
					else if (type.equalsIgnoreCase("video"))
						mediaObj.type = Kind.mv;
					else if (type.equalsIgnoreCase("clip"))
						mediaObj.type = Kind.clip;

					mediaList.add(mediaObj);
					hideContainer();
					switch (mediaObj.type) {
						case songOnline:
							ActivityPlayerSong.finishToMain = true;
							playSongs(mediaList, 0, ActivityMain.this, true, false);
							break;
						case mv:
							playVideo(0, mediaList, ActivityMain.this,  true);
							break;
						case clip:
							playVideo(0, mediaList, ActivityMain.this,  false);
							break;
						default:
							break;
					}
				} else if (type.equals("playlist")) {
					Album album = new Album();
					// For playlists and albums the deep-link id is carried in Album.id.
					album.id = Integer.parseInt(id);
					PlaylistDetailFragment playlistDetail = new PlaylistDetailFragment(getBaseContext(), fragmentManager, album, false);
					showFragment(playlistDetail, false);
					hideContainer();

				} else if (type.equals("album")) {
					Album album = new Album();
					album.id = Integer.parseInt(id);
					// The playlist player reads its list and index from static fields, so they are
					// filled before it starts.
					ActivityPlayerPlaylist.albums = new ArrayList<>();
					ActivityPlayerPlaylist.albums.clear();
					ActivityPlayerPlaylist.albums.add(album);
					ActivityPlayerPlaylist.currentIndex = 0;
					ActivityPlayerSong.finishToMain = true;
					Intent mIntent = new Intent(this, ActivityPlayerPlaylist.class);
					startActivity(mIntent);
					hideContainer();
				}
			}

			if (data.toString().contains("tgnplus")) {
				/* Lấy dữ liệu gán vào biến */
				String[] split = data.toString().split("://");
				String mdata = split[1];
				String[] data1 = mdata.split("/");

				String type1 = data1[0];
				String id1 = data1[1];

				MediaObj mediaObj=new MediaObj();
				mediaObj.mediaId = Long.parseLong(id1);

				if(type1.equalsIgnoreCase("song")) mediaObj.type = Kind.songOnline;
				else if(type1.equalsIgnoreCase("video")) mediaObj.type = Kind.mv;
				else if(type1.equalsIgnoreCase("clip")) mediaObj.type = Kind.clip;

				ArrayList<MediaObj> mediaList = new ArrayList<>();
				mediaList.add(mediaObj);

				hideContainer();
				// A type other than the three names leaves mediaObj.type unset before this switch.
				switch (mediaObj.type){
					case songOnline:
						playSongs(mediaList, 0, this, true, false);
						break;
					case mv:
						playVideo( 0, mediaList, this, true);
						break;
					case clip:
						playVideo( 0, mediaList, this, false);
						break;
				}
			}
		}catch (Exception e){
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the loading view, refreshes the player bar and installs a fresh progress handler for
	 * the player. That handler expects msg.obj to be an Integer[] and uses element 2 as the
	 * progress value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideContainer();
		
		MyApplication.getInstance().trackScreen("Home");
		try {
			if (MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {
				updatePlayerUi();
			}
			PlayerState.progressHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Integer[] info = (Integer[]) msg.obj;
					progressBar.setProgress(info[2]);
				}
			};
		} catch (Exception e) {
		}
		updatePlayerUi();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles taps on the player bar, the header and the sliding-menu entries. Menu entries close
	 * the menu and then show their fragment through showFragment.
	 */
	@Override
	public void viewClick(View v) {
		BaseFragment f;
		
		switch (v.getId()) {
		case R.id.imgSearch:
			showSearchPopup();
			break;
			
		// Pops one back-stack entry, hides the overlay and scrolls to the home tab.
		case R.id.imgGotoHome:			
			fragmentManager.popBackStack();
			ActivityMain.fragmentContainer.setVisibility(View.GONE);
			viewPager.setCurrentItem(0, true);
		
			break;
			
		case R.id.imgBtnNext:
			PlayerControls.next(this);
			break;

		case R.id.imgBtnPlay:
			// An empty playlist ignores the tap. Otherwise the button's tag, kept in step by
			// updatePlayerUi, picks pause or play.
			if (PlayerState.playlist.size() <= 0)
				break;
			String status = v.getTag().toString();
			if (status != null && status.equals("PLAY")) {
				PlayerControls.pause(MyApplication.getInstance());
			} else if (status != null && status.equals("PAUSE")) {
				PlayerControls.play(getApplicationContext());
			}
			break;

		case R.id.imgBtnPrevious:
			PlayerControls.previous(this);
			break;

		case R.id.rl_mediaPlayer:
			// Opening the full player needs a non-empty playlist. The song service is started
			// first if it is not already running.
			if (PlayerState.playlist == null || PlayerState.playlist.size() <= 0)
				break;
			
			if(!MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {				
				startService(new Intent(MyApplication.getInstance(), SongService.class));
			}
			
			startActivity(new Intent(this, ActivityPlayerSong.class));
			break;

		case R.id.imgBtnMenu:
			
			slidingMenu.toggle(true);			
			
			break;
		case R.id.offline_1:
		case R.id.offline_2:
		case R.id.offline_4:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle(true);
			}
			// offline_4 opens OfflineFragment with tabState "1", while offline_1 and offline_2 use
			// "0".
			String tabstate = "0";
			if(v.getId() == R.id.offline_4){
				tabstate = "1";
			}

			// Without read-storage permission the request is made and nothing is shown, so the
			// entry has to be tapped again after the permission is granted.
			if(!PermissionUtils.hasReadStoragePermission(this)){
				PermissionUtils.requestStoragePermissions(this);
				break;
			}

			f = new OfflineFragment(this, fragmentManager);
			f.setArguments(new Bundle());
			((OfflineFragment)f).tabState = tabstate;
			showFragment(f, false);
			break;
		
		case R.id.offline_5:
			if(slidingMenu != null && slidingMenu.isMenuShowing())
				slidingMenu.toggle(true);
			
			f = new DownloadFragment(this, fragmentManager);
			showFragment(f, false);
			
			break;

		
		case R.id.imgBtnLogin:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle(true);
			}
			promptRegistration();
			
			break;
		
		case R.id.online_1:
			// Favorites and user playlists need a known phone number. Without one, only the
			// login-required toast is shown.
			if(AppUtils.hasMsisdn()){
				f = new FavoriteFragment(this, fragmentManager);
				showFragment(f, false);
				if(slidingMenu != null && slidingMenu.isMenuShowing())
					slidingMenu.toggle(true);
			} else {
				showToast(AppUtils.loginRequiredMessage);
			}
			break;
		case R.id.online_2:
			if(AppUtils.hasMsisdn()){
				f = new UserPlaylistFragment(this, fragmentManager);
				showFragment(f, false);
				if(slidingMenu != null && slidingMenu.isMenuShowing())
					slidingMenu.toggle(true);
			} else {
				showToast(AppUtils.loginRequiredMessage);
			}			
			break;
		case R.id.online_3:
			
			break;

		
		case R.id.tvInfo:
			if(slidingMenu != null && slidingMenu.isMenuShowing())
				slidingMenu.showContent();
			
			f = new PackFragment(this, fragmentManager);
			// Only this entry passes true, so its back-stack entry is named after PackFragment.
			showFragment(f, true);
			
			break;
		
		case R.id.tvFeedback:
			if(slidingMenu != null && slidingMenu.isMenuShowing())
				slidingMenu.showContent();
			
			f = new FeedbackFragment(this, fragmentManager);
			showFragment(f, false);
			
			break;

		default:
			break;
		}
	}

	/**
	 * With the overlay hidden, back stops the song service and leaves the activity. With more than
	 * one back-stack entry, it pops and removes the shown fragment. On the last entry, it also
	 * hides the overlay and resets the soft-input mode, which shows the tabs again.
	 */
	@Override
	public void onBackPressed() {
		int count = fragmentManager.getBackStackEntryCount();
		if(fragmentContainer.getVisibility() == View.GONE){			
			if (MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {
				stopService(new Intent(MyApplication.getInstance(), SongService.class));
			}
			super.onBackPressed();
		}else{
			if(count > 1){				
				Fragment cur = getCurrentFragment();
				fragmentManager.popBackStack();
				fragmentManager.beginTransaction().remove(cur).commit();				
			} else {
				Fragment cur = getCurrentFragment();
				fragmentManager.popBackStack();
				if(cur != null)
					fragmentManager.beginTransaction().remove(cur).commit();
				hideContainer();
				fragmentContainer.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}
		}		
	}
}
