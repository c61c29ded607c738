/*
 * Shows a player screen for a list of albums, playing the tracks of the album at currentIndex. The
 * caller must fill the static albums and currentIndex fields before launch, because onCreate reads
 * albums.get(currentIndex) at once. An album with tracks starts playing right away; otherwise
 * details are requested and onResult starts playback when they arrive. A three-page pager holds a
 * song list, a flippable album stack and lyrics, and PlayerPagerAdapter.notifyDataSetChanged
 * refreshes whichever pages exist. Static view fields let the static methods changeAlbum,
 * updatePlayerState and updateSongInfo redraw the screen from other classes.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galrerio.fragment.BaseFragment;
import com.galrerio.fragment.SongCoverFragment;
import com.galrerio.flippablestackview.FlippableStackView;
import com.galrerio.flippablestackview.StackPageTransformer;
import com.galrerio.listener.ResultListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.views.MyListView;
import com.galrerio.views.MyViewPager;
import com.galrerio.views.SongItemView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import plus.app.tgn.R;

/**
 * Listens for its own pager page changes and seek bar drags. Views registered with
 * setOnClickListener(this) are handled in viewClick.
 */
public class ActivityPlayerPlaylist extends ActivityBase implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    public static String TAG = ActivityPlayerPlaylist.class.getSimpleName();
    /**
     * Shared with the caller and every fragment here, which all index it with currentIndex, so it
     * must be non-empty and currentIndex must stay within its bounds.
     */
    public static ArrayList<Album> albums;
    /**
     * Within this class only changeAlbum moves it, one step at a time.
     */
    public static int currentIndex;
    /**
     * Static so the static refresh methods can reach the views; each onCreate assigns them again
     * for the new screen.
     */
    private static TextView titleView;
    private static TextView songNameView;
    private static TextView artistView;
    private static TextView progressView;
    private static TextView durationView;
    private static ImageView playButton;
    private static ImageView backgroundView;
    /**
     * Assigned in onCreate; the static refresh methods check it for null before notifying it.
     */
    static PlayerPagerAdapter pagerAdapter = null;
    private static ImageView prevPageButton;
    private static ImageView nextPageButton;
    SeekBar seekBar;
    MyViewPager viewPager;
    ImageView loopButton;
    private FragmentManager fragmentManager;
    private Context context;

    /**
     * Moves one album forward or back and does nothing at either end. For example, with 3 albums
     * and currentIndex 2, a call with next true returns at once; with currentIndex 1 it moves to 2
     * and shows that album's name.
     */
    @SuppressLint("SetTextI18n")
    static void changeAlbum(boolean next) {
        int index;
        if (next) {
            if (currentIndex == (albums.size() - 1)) return;
            index = currentIndex + 1;
        } else {
            if (currentIndex == 0) return;
            index = currentIndex - 1;
        }
        currentIndex = index;
        titleView.setText("" + albums.get(currentIndex).name);
        // An album with no tracks yet asks for its details with request code 4 and stops here;
        // onResult finishes the switch by starting playback and refreshing the pages.
        if (albums.get(currentIndex).tracks.size() == 0) {
            new ApiCaller(instance).loadDetail(4, albums.get(currentIndex));
            return;
        }
        // Playback always restarts from the album's first track.
        ActivityMain.playSongs(albums.get(currentIndex).tracks, 0, instance, false, false);
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    static void updateSongInfo() {
        // Guards against a current index past the end of the playlist, which also covers an empty
        // playlist.
        if (PlayerState.currentIndex >= PlayerState.playlist.size())
            return;
        MediaObj currentSong = PlayerState.playlist.get(PlayerState.currentIndex);
        songNameView.setText(currentSong.title);
        artistView.setText(currentSong.getArtistsText());

        // The blurred background is loaded only when the track has a non-empty image URL and is
        // the first track of the playlist; otherwise the old background stays.
        if (!currentSong.getImageUrl().equals("")) {
            if (PlayerState.currentIndex != 0) {
                return;
            }
            // Picasso delivers the bitmap to this target; on failure nothing changes.
            Picasso.with(instance).load(currentSong.getImageUrl()).into(new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap b = AppUtils.blurBitmap(instance, bitmap);
                    backgroundView.setImageBitmap(b);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Called from outside this screen to mirror playback state. Any exception is swallowed,
     * including the null views before the first onCreate, so a call at that point has no effect.
     */
    public static void updatePlayerState() {
        try {
            if (!AppUtils.hasMsisdn() && AppUtils.currentPage == AppUtils.pageSize) {
                AdManager.getInstance(MyApplication.getInstance()).showInterstitial();
            }
            if (PlayerState.paused)
                playButton.setImageResource(R.drawable.ic_play_fill_circle_white);
            else
                playButton.setImageResource(R.drawable.ic_pause_fill_circle_white);
            updateSongInfo();
            // Refreshes all three pages through the adapter's overridden notifyDataSetChanged.
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onResult(int requestCode, Object result) {
        try {
            super.onResult(requestCode, result);
            if (requestCode == 4 || requestCode == 1) {
                Album album = albums.get(currentIndex);

                titleView.setText("" + albums.get(currentIndex).name);
                Log.e("REQUEST_ALBUM_DETAIL CB", "" + album);

                ActivityMain.playSongs(albums.get(currentIndex).tracks, 0, this.context, false, false);
                if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                // Disable Previous Button
                prevPageButton.setBackgroundResource(R.drawable.ic_previewpage);
                nextPageButton.setBackgroundResource(R.drawable.ic_nextpage);
                prevPageButton.setAlpha(0.5f);
                nextPageButton.setAlpha(1f);
                break;
            case 1:
                prevPageButton.setBackgroundResource(R.drawable.ic_previewpage);
                nextPageButton.setBackgroundResource(R.drawable.ic_nextpage);
                prevPageButton.setAlpha(1f);
                nextPageButton.setAlpha(1f);
                break;
            case 2:
                // Disable Next Button
                prevPageButton.setBackgroundResource(R.drawable.ic_previewpage);
                nextPageButton.setBackgroundResource(R.drawable.ic_nextpage);
                prevPageButton.setAlpha(1f);
                nextPageButton.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fly_center_to_bottom);
    }

    /**
     * Maps each of the four repeat modes to its icon. Called in onCreate and after every loop
     * click, so the icon follows PlayerState.
     */
    void updateLoopButton() {
        switch (PlayerState.albumRepeatMode) {
            case OFF:
                this.loopButton.setImageResource(R.drawable.ic_repeat_off);
                break;
            case ALL:
                this.loopButton.setImageResource(R.drawable.ic_repeat_all);
                break;
            case SHUFFLE:
                this.loopButton.setImageResource(R.drawable.ic_shuffle);
                break;
            case ONE:
                this.loopButton.setImageResource(R.drawable.ic_repeat_one);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (ActivityPlayerSong.finishToMain) {
            ActivityPlayerSong.finishToMain = false;
            startActivity(new Intent(this, ActivityMain.class));
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first because the playback call below and the pager adapter made later both use
        // them.
        context = this;
        fragmentManager = getSupportFragmentManager();
        // Playback or the detail request starts before the layout exists; a quick result reaching
        // onResult would then find the static title view still from the previous screen or null,
        // and the exception is swallowed.
        if (albums.get(currentIndex).tracks.size() > 0) {
            ActivityMain.playSongs(albums.get(currentIndex).tracks, 0, this.context, false, false);
        } else {
            new ApiCaller(this).loadDetail(4, albums.get(currentIndex));
        }
        overridePendingTransition(R.anim.fly_bottom_to_center, 0);

        setContentView(R.layout.activity_player_song);

        // Both containers are assigned before super.onCreate so they are already set when the base
        // class's onCreate runs.
        connectionContainer = findViewById(R.id.root);
        loadingContainer = findViewById(R.id.table);

        super.onCreate(savedInstanceState);

        findViewById(R.id.imgBtnback).setOnClickListener(this);
        findViewById(R.id.imgBtnShare).setOnClickListener(this);
        findViewById(R.id.imgBtnAddToPlaylist).setVisibility(View.GONE);
        findViewById(R.id.imgBtnTurnonSound).setOnClickListener(this);
        loopButton = findViewById(R.id.imgBtnLoop);
        loopButton.setOnClickListener(this);
        updateLoopButton();

        findViewById(R.id.imgBtnNext).setOnClickListener(this);
        findViewById(R.id.imgBtnPrev).setOnClickListener(this);
        findViewById(R.id.tvPlaylist).setVisibility(View.VISIBLE);

        // Downloads each track of the current album separately; an album with no tracks starts
        // nothing.
        Button downloadButton = (Button) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("size", "" + albums.get(currentIndex).tracks.size());
                for (int i = 0; i < albums.get(currentIndex).tracks.size(); i++) {
                    AppUtils.downloadSongAs(albums.get(currentIndex).tracks.get(i), ActivityPlayerPlaylist.this.getBaseContext(), "album");
                }
            }
        });
        nextPageButton = findViewById(R.id.imgBtnNextpage);
        prevPageButton = findViewById(R.id.imgBtnPrevPage);
        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);

        titleView = findViewById(R.id.tvTitlePage);
        titleView.setText("" + albums.get(currentIndex).name);

        songNameView = findViewById(R.id.tvSongName);
        artistView = findViewById(R.id.tvSongArtise);

        progressView = findViewById(R.id.tvDurationProgess);
        durationView = findViewById(R.id.tvDuration);

        playButton = findViewById(R.id.imgBtnPlay);
        if (PlayerState.paused)
            playButton.setImageResource(R.drawable.ic_play_fill_circle_white);
        else
            playButton.setImageResource(R.drawable.ic_pause_fill_circle_white);
        playButton.setOnClickListener(this);

        backgroundView = findViewById(R.id.imageBg);

        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // A maximum of 100 makes progress a percentage, which onStopTrackingTouch and the progress
        // handler depend on.
        seekBar.setMax(100);
        viewPager = findViewById(R.id.viewPager);
        // Also stored in the static field so the static refresh methods can notify the pages.
        viewPager.setAdapter(pagerAdapter = new PlayerPagerAdapter(this.fragmentManager));
        viewPager.addOnPageChangeListener(this);
        // Opens on the middle page, the album stack. An offscreen limit of 3 keeps all three
        // pages alive, so c() reaches each of them.
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
        // Assigned last, once every static view is in place.
        instance = this;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onResume() {
        // The progress handler is created again on each resume, so it always writes to this
        // screen's views.
        MyApplication.getInstance().trackScreen("PlayerPlaylist");
        super.onResume();
        try {
            MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance());
            PlayerState.progressHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // Each message carries three integers: the elapsed and total times, which are
                    // formatted as text, and the seek bar percentage.
                    Integer[] data = (Integer[]) message.obj;
                    progressView.setText(MediaUtils.formatDuration(data[0]));
                    durationView.setText(MediaUtils.formatDuration(data[1]));
                    seekBar.setProgress(data[2]);
                }
            };
        } catch (Exception exception) {

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Seek progress is a 0–100 percentage (max set in onCreate). Widening to long before
            // multiplying keeps progress times PlayerState.duration from overflowing int; for
            // example, 50 and 240000 give 120000.
            PlayerControls.sendPosition((int) ((long) seekBar.getProgress() * PlayerState.duration / 100));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnShare:
                try {
                    AppUtils.shareContent(this, albums.get(currentIndex));
                } catch (Exception exception) {

                }
                break;
            case R.id.imgBtnback:
                // Same redirect as onBackPressed, but here this screen finishes before the main
                // screen is started.
                if (ActivityPlayerSong.finishToMain) {
                    ActivityPlayerSong.finishToMain = false;
                    finish();
                    startActivity(new Intent(this, ActivityMain.class));
                } else {
                    finish();
                }
                break;

            case R.id.imgBtnAddToPlaylist:

                break;
            case R.id.imgBtnTurnonSound:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            case R.id.imgBtnLoop:
                switch (PlayerState.albumRepeatMode) {
                    case OFF:
                        PlayerControls.setAlbumRepeatMode(this.context, PlayerState.RepeatMode.ALL);
                        break;
                    case ALL:
                        PlayerControls.setAlbumRepeatMode(this.context, PlayerState.RepeatMode.ONE);
                        break;
                    case SHUFFLE:
                        PlayerControls.setAlbumRepeatMode(this.context, PlayerState.RepeatMode.OFF);
                        break;
                    case ONE:
                        PlayerControls.setAlbumRepeatMode(this.context, PlayerState.RepeatMode.SHUFFLE);
                        break;
                }
                updateLoopButton();
                break;
            case R.id.imgBtnNext:
                PlayerControls.next(this);
                break;
            case R.id.imgBtnPrev:
                PlayerControls.previous(this);
                break;
            case R.id.imgBtnPlay:
                // Play toggles on PlayerState.paused; the icon itself changes later, when
                // updatePlayerState runs.
                if (!PlayerState.paused) {
                    PlayerControls.pause(MyApplication.getInstance());
                } else {
                    PlayerControls.play(getApplicationContext());
                }
                break;
            case R.id.imgBtnNextpage:
                int n = viewPager.getCurrentItem();
                if (n < 2)
                    viewPager.setCurrentItem(n + 1);
                break;
            case R.id.imgBtnPrevPage:
                n = viewPager.getCurrentItem();
                if (n > 0)
                    viewPager.setCurrentItem(n - 1);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ValidFragment")
    public static class LyricsFragment extends BaseFragment {

        TextView lyricsView;

        @SuppressLint("ValidFragment")
        public LyricsFragment(FragmentManager fm) {
            setRetainInstance(true);
            this.manager = fm;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void updateUI() {
            // lyricsView is null until onCreateView builds it, so early refreshes do nothing.
            if (lyricsView == null) return;

            MediaObj currentSong = null;
            // An index past the end of the playlist leaves currentSong null, which then shows the
            // placeholder.
            if (PlayerState.playlist.size() > PlayerState.currentIndex) {
                currentSong = PlayerState.playlist.get(PlayerState.currentIndex);
            }
            if (currentSong == null || currentSong.lyrics == null || currentSong.lyrics.equals("")) {
                lyricsView.setText("Đang cập nhật");
                return;
            }
            try {
                lyricsView.setText(Html.fromHtml(currentSong.lyrics));
            } catch (Exception exception) {
                Log.e("Set lyrics error", "");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            ScrollView view = new ScrollView(this.getContext());
            view.setLayoutParams(lp);

            lyricsView = new TextView(this.getContext());
            lyricsView.setGravity(Gravity.CENTER_HORIZONTAL);
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lyricsView.setLayoutParams(lp);
            lyricsView.setTextColor(Color.BLACK);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getDimension, which returns pixels.
            lyricsView.setTextSize(0, this.getResources().getDimension(R.dimen.dp_14));
            // Filled before the view is returned, so the page opens with the current lyrics.
            updateUI();
            view.addView(lyricsView);
            return view;
        }
    }

    @SuppressLint("ValidFragment")
    public static class SongListFragment extends BaseFragment {
        private SongListAdapter songAdapter;
        MyListView listView;
        ImageView favoriteButton;
        ImageView downloadButton;
        LinearLayout actionLayout;

        public SongListFragment(FragmentManager fm) {
            setRetainInstance(true);
            this.manager = fm;
            // With no tracks the adapter stays null. The constructor runs before the fragment is
            // attached, so the context passed here is null.
            if (albums.get(currentIndex).tracks.size() == 0) return;
            this.songAdapter = new SongListAdapter(
                    this.getContext(),
                    albums.get(currentIndex).tracks, false,
                    SongItemView.ItemMode.SONG_ONLINE);
        }

        @Override
        public void updateUI() {
            // Builds a new adapter on every refresh, so a switch to another album shows its
            // tracks; an album with no tracks clears the list.
            if (listView != null) {
                if (albums.get(currentIndex).tracks.size() > 0) {
                    songAdapter = new SongListAdapter(
                            this.getContext(),
                            albums.get(currentIndex).tracks, false,
                            SongItemView.ItemMode.SONG_ONLINE);
                    listView.setAdapter(this.songAdapter);
                } else {
                    listView.setAdapter(null);
                }
            }
        }

        @Override
        public void onResult(int requestCode, Object result) {
            super.onResult(requestCode, result);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.view_listview, container, false);
            listView = (MyListView) view.findViewById(R.id.listView);
            favoriteButton = (ImageView) view.findViewById(R.id.btn_favorite);
            downloadButton = (ImageView) view.findViewById(R.id.btn_download);
            actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
            actionLayout.setVisibility(View.VISIBLE);
            favoriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.msisdnLoaded) {
                        // The host activity is cast to ResultListener, so the reply to request 39
                        // goes to its onResult. Users who are not logged in get a toast instead.
                        new ApiCaller((ResultListener) SongListFragment.this.getContext()).loadAction(39, "" + albums.get(currentIndex).id, "album");
                    } else {
                        AppUtils.showToast(SongListFragment.this.getContext(), AppUtils.loginRequiredMessage);
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes every track of the current album to the download dialog.
                    DialogUtils.showDownloadPlaylistDialog(SongListFragment.this.getContext(), albums.get(currentIndex).tracks);
                }
            });
            // Built again here, where the fragment has its screen as context.
            updateUI();
            return view;
        }
    }

    @SuppressLint("ValidFragment")
    public static class StackFragment extends BaseFragment {

        StackPagerAdapter stackAdapter;
        FlippableStackView stackView;

        /**
         * Set by any scroll callback and cleared by the next page selection, so a selection only
         * changes the album after a scroll.
         */
        boolean pendingFlip = false;

        public StackFragment(FragmentManager fm) {
            this.manager = fm;
            this.stackAdapter = new StackPagerAdapter(this.manager);
        }

        @Override
        public void updateUI() {
            if (stackAdapter == null || stackView == null) return;

            this.stackAdapter.notifyDataSetChanged();
            // Moves the stack to the album changeAlbum chose, which also corrects a swipe that
            // jumped past one album.
            stackView.setCurrentItem(currentIndex, true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_flipple_stackview, container, false);
            stackView = (FlippableStackView) view.findViewById(R.id.flippable_stack_view);
            stackView.setStack(4, StackPageTransformer.Orientation.VERTICAL);
            stackView.setAdapter(this.stackAdapter);
            stackView.setCurrentItem(currentIndex, true);
            stackView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    if (!pendingFlip) return;
                    pendingFlip = false;
                    stackView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the direction counts, and changeAlbum moves by one. For
                            // example, landing on position 3 with currentIndex 1 moves to album 2,
                            // and updateUI then moves the stack to position 2.
                            changeAlbum(position > currentIndex);
                        }
                    }, 600);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pendingFlip = true;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            return view;
        }

        /**
         * One cover page per album; getCount reads albums.size() each time, so pages follow the
         * shared list.
         */
        private class StackPagerAdapter extends FragmentStatePagerAdapter {
            /**
             * Keyed by position; notifyDataSetChanged() refreshes every cover fragment still in the map.
             */
            private WeakHashMap<Integer, BaseFragment> fragmentCache = new WeakHashMap<>();

            StackPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {
                // Creates a new cover fragment for the position and records it in the cache,
                // replacing any older entry for that position.
                BaseFragment fragment = SongCoverFragment.newInstance(position, albums);
                this.fragmentCache.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return albums.size();
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Weak keys allow cache entries to vanish, so null values are skipped.
                for (BaseFragment fragment : this.fragmentCache.values()) {
                    if (fragment != null) fragment.updateUI();
                }
            }
        }
    }

    /**
     * Three fixed pages: 0 is the song list, 1 the album stack and 2 the lyrics. The count comes
     * from the length of the title array.
     */
    public class PlayerPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = new String[]{
                "",
                "",
                ""
        };

        private WeakHashMap<Integer, Fragment> pageFragments = new WeakHashMap<>();

        PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are never removed or re-created when the data changes; they only redraw
            // through updateUI.
            return POSITION_UNCHANGED;
        }

        /**
         * Positions outside 0 to 2 would return null, but getCount limits positions to these
         * three.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment pageFragment = null;
            switch (position) {
                case 0:
                    pageFragment = new SongListFragment(fragmentManager);
                    break;
                case 1:
                    pageFragment = new StackFragment(fragmentManager);
                    break;
                case 2:
                    pageFragment = new LyricsFragment(fragmentManager);
                    break;
            }
            // Recorded so notifyDataSetChanged() can refresh the page; removed again when the page is destroyed.
            pageFragments.put(position, pageFragment);
            return pageFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map then holds only pages that are still alive, so refreshes skip destroyed
            // ones.
            if (pageFragments.containsKey(position)) {
                pageFragments.remove(position);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void notifyDataSetChanged() {
            for (Fragment fragment : pageFragments.values()) {
                if (fragment != null) ((BaseFragment) fragment).updateUI();
            }
        }
    }
}
