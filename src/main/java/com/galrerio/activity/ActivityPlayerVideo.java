/*
 * Plays one video with on-screen controls and shows related videos in a two-column grid beneath
 * it. Users without a loaded msisdn have a limited number of plays. A chosen item goes through
 * playItem, which asks ApiCaller for a source when the item has none and comes back through
 * onResult; playMedia then starts VideoView and requests related items, and their arrival in
 * onResult rebinds the grid and turns taps back on. On completion the next entry is picked from
 * clipList using the static index fields, a one-second Timer drives a Handler that refreshes the
 * seek bar and time labels, and orientation changes switch between windowed and full-screen
 * layouts. Static fields hold the current media, the lists and the indices so any instance can
 * reach them.
 */
package com.galrerio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrerio.MyApplication;
import com.galrerio.adapter.BaseListAdapter;
import com.galrerio.audioplayer.PlayerControls;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.MediaFile;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.views.ViewItemGreen;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import plus.app.tgn.R;

public class ActivityPlayerVideo extends ActivityBase implements OnCompletionListener,OnTouchListener, OnSeekBarChangeListener  {
    /**
     * The item now playing. onResult cases 9 and 10 play this field rather than the item passed to
     * playItem, so callers set it before calling playItem.
     */
    public static MediaObj currentMedia;
    /**
     * tittle
     */
    TextView titleText;
    TextView nameText;
    TextView singerText;

    /**
     * view param
     */
    RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * This class only reads mvList and clipList: the grid binds mvList, and completion steps
     * through clipList.
     */
    public static ArrayList<MediaObj> mvList = new ArrayList<MediaObj>();
    public static ArrayList<MediaObj> clipList = new ArrayList<MediaObj>();
    /**
     * Ids of videos already played, one list per kind, with no duplicates. joinIds turns them into
     * a comma list that is sent with each related-items request.
     */
    public static ArrayList<Long> mvIds = new ArrayList<Long>();
    public static ArrayList<Long> clipIds = new ArrayList<Long>();
    /**
     * list
     */
    private PlaylistAdapter adapter;
    /**
     * Latest scroll snapshot from onScroll. onScrollStateChanged uses it to tell when the list has
     * been scrolled to its end.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount, lastVisibleIndex;
    /**
     * view
     * video view : play
     * progress bar : value process
     * progress current and remaining time
     */
    VideoView videoView;
    SeekBar progressBar;
    TextView currentTimeText;
    TextView remainingTimeText;
    Handler progressHandler;
    /**
     * button play
     */
    ImageView playButton;
    /**
     * status : play,replay
     */
    boolean isPlaying;
    /**
     * When true, completion replays currentMedia instead of moving on to the next item. It is
     * toggled by onBtnReplayClick.
     */
    boolean replayEnabled;
    /**
     * False while a related-items request is pending. The grid click listener ignores taps until
     * onResult 54 or 55 sets it back to true.
     */
    boolean isClickEnabled = true;
    /**
     * Positions in clipList for the two play modes; useMainList chooses which one onCompletion
     * advances.
     */
    public static int mainIndex;
    public static int altIndex;
    public static boolean useMainList;
    Timer progressTimer;
    ViewGroup topBar;
    ViewGroup bottomControls;
    ViewGroup topControls;
    ViewGroup bodyView;
    ListView otherVideoList;
    ImageView favoriteButton;
    AudioManager audioManager;
    /**
     * Playback position in milliseconds, saved to preferences in onPause and read back in
     * onRestart.
     */
    int maxVolume, savedPosition;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Number of extra related pages fetched by scrolling. It is capped at 2 and reset to 0 when a
     * grid item is tapped.
     */
    int loadMoreCount = 0;

    /**
     * Shows the loading container and sizes the view before playback, checks the play limit, then
     * starts the stream and fires the media and related-items requests. The loading container is
     * hidden once the player is prepared or the limit stops playback.
     */
    private void playMedia(MediaObj media) {
        showContainer();
        // Users without an msisdn get an interstitial when currentPage equals pageSize.
        // currentPage goes up once for each video that actually starts, further down.
        if (!AppUtils.hasMsisdn()) {
            if (AppUtils.currentPage == AppUtils.pageSize) {
                AdManager.getInstance(MyApplication.getInstance()).showInterstitial();
            }
        }
        Configuration conf = ActivityPlayerVideo.this.getResources().getConfiguration();
        // Until the video is prepared, the view is 230dp tall in portrait and fills the screen in
        // landscape; onPrepared then switches it to wrap its content.
        int height = (int) getResources().getDimension(R.dimen.dp_230);
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        videoView.setLayoutParams(videoLayoutParams);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideContainer();
                videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                videoView.setLayoutParams(videoLayoutParams);
            }
        });
        String type = media.type == MediaObj.Kind.clip ? "clip" : "mv";
        boolean isPlayable;
        // Playback is allowed when an msisdn is loaded or the listened count is still below
        // maxRetryCount. Otherwise the registration prompt opens, unless it is already showing,
        // and nothing plays.
        if (AppUtils.msisdnLoaded || AppUtils.getListenedCount() < AppUtils.maxRetryCount) {
            isPlayable = true;
        } else {
            // play limit reached: show the dialog once
            if (instance.registerDialog == null || !instance.registerDialog.isShowing()) {
                instance.promptRegistration();
            }
            hideContainer();
            isPlayable = false;
        }
        if (!isPlayable) return;
        MediaFile file = media.getVideoSource();

        if (file == null) return;
        // A missing url becomes an empty string, so Uri.parse receives a non-null value.
        if (file.url == null) file.url = "";
        videoView.setVideoURI(Uri.parse(file.url));
        videoView.start();
        isPlaying = true;

        ApiCaller caller = new ApiCaller(this);

        caller.loadMedia(56, media);
        AppUtils.currentPage++;

        playButton.setImageResource(R.drawable.ic_pause_perf_white);
        playButton.setTag("");
        playButton.setVisibility(View.GONE);
        titleText.setText("" + media.title);
        nameText.setText("" + media.title);
        if (type.equals("mv")) {
            singerText.setText(media.getArtistsText());
        } else {
            singerText.setVisibility(View.GONE);
        }
        // The id is recorded under its kind before joinIds runs, so the related request always
        // includes the current video's id. Result id 54 is used for mv and 55 for clip.
        if (type.equals("mv")) {
            if (!mvIds.contains(media.mediaId)) {
                mvIds.add(media.mediaId);
            }
            caller = new ApiCaller(this);
            caller.loadRelated(54, media.mediaId + "", joinIds(MediaObj.Kind.mv), loadMoreCount);
        } else {
            if (!clipIds.contains(media.mediaId)) {
                clipIds.add(media.mediaId);
            }
            caller = new ApiCaller(this);
            caller.loadRelated(55, media.mediaId + "", joinIds(MediaObj.Kind.clip), loadMoreCount);
        }
        // Taps in the grid stay off until onResult receives the related list.
        isClickEnabled = false;
    }
    // xet layout toan man hinh
    private void setFullscreenLayout() {
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                videoView.setLayoutParams(params);
            }
        }, 200);
    }
    // thiet lap layout cua so
    private void setWindowedLayout() {
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                videoView.setLayoutParams(params);
            }
        }, 200);
    }
    /**
     * Joins the ids of the given kind with commas, in insertion order; ids [5, 7, 9] give "5,7,9",
     * one id gives "5", and an empty list gives an empty string.
     */
    String joinIds(MediaObj.Kind kind) {
        String value = "";
        ArrayList<Long> result;
        if (kind == MediaObj.Kind.mv) {
            result = mvIds;
        } else {
            result = clipIds;
        }
        for (int i = 0; i < result.size(); i++) {
            if (i != 0) {
                if (result.size() == 2) {
                    value = value + ",";
                } else if (i < result.size()) {
                    value = value + ",";
                }
            }
            value = value + result.get(i);
        }
        return value;
    }
    /**
     * Ids 9 and 10 are the source loads that playItem starts for mv and clip items; both play
     * currentMedia. Ids 54 and 55 are related-list loads: they rebind the grid and allow taps
     * again.
     */
    @Override
    public void onResult(int id, Object value) {
        super.onResult(id, value);
        switch (id) {
            case 9:
                playMedia(currentMedia);
                break;
            case 10:
                playMedia(currentMedia);
                break;
            case 54:
            case 55:
                otherVideoList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                isClickEnabled = true;
                if (adapter != null) otherVideoList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Portrait shows the related list and a windowed video; landscape hides the list and fills the
     * screen. Both layout changes run 200 ms later, posted on the video view.
     */
    void applyOrientation(Configuration conf) {
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            otherVideoList.setVisibility(View.VISIBLE);
            setWindowedLayout();
        } else {
            otherVideoList.setVisibility(View.GONE);
            setFullscreenLayout();
        }
    }
    /**
     * Items without a video source are loaded first (request 9 for mv, 10 for clip) and played
     * from onResult. Items that have a source play at once.
     */
    public void playItem(MediaObj item) {
        if (item.getVideoSource() == null) {
            if (item.type == MediaObj.Kind.mv) {
                new ApiCaller(this).loadMedia(9, item);
            }
            if (item.type == MediaObj.Kind.clip) {
                new ApiCaller(this).loadMedia(10, item);
            }
        } else {
            playMedia(item);
        }
    }
    /**
     * Clears the busy flag that onCreate set, so the audio player is no longer blocked, and then
     * slides the screen out toward the bottom.
     */
    @Override
    public void finish() {
        PlayerState.isBusy = false;
        super.finish();
        overridePendingTransition(0, R.anim.fly_center_to_bottom);
    }
    /**
     * In landscape, back returns to portrait through the full-screen toggle instead of leaving;
     * only in portrait does it close the screen.
     */
    @Override
    public void onBackPressed() {
        Configuration conf = getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onBtnFullCreenClick(null);
        } else {
            finish();
        }
    }
    /**
     * Behaves the same as the system back key: landscape switches to portrait, portrait reaches
     * finish through onBackPressed.
     */
    public void onBtnBackClick(View view) {
        Configuration conf = getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onBtnFullCreenClick(view);
        } else {
            onBackPressed();
        }
    }
    /**
     * Forces the opposite of the current orientation. The resulting configuration change reaches
     * applyOrientation through onConfigurationChanged.
     */
    public void onBtnFullCreenClick(View view) {
        Configuration conf = getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * A missing tag reads as the string "null", so only the "replay" tag set by onCompletion takes
     * the first branch. That branch resets the active index to 0, restarts the video and hides the
     * button. Any other tag toggles pause and play and flips isPlaying, which also gates the
     * progress timer.
     */
    public void onBtnPlayClick(View view) {
        String tag = view.getTag() + "";
        if (tag.equals("replay")) {
            if (useMainList) {
                mainIndex = 0;
            } else {
                altIndex = 0;
            }
            videoView.start();
            playButton.setImageResource(R.drawable.ic_pause_perf_white);
            playButton.setTag("");
            playButton.setVisibility(View.GONE);
        } else {
            if (isPlaying) {
                videoView.pause();
                playButton.setImageResource(R.drawable.ic_play_perf_circle_white);
            } else {
                videoView.start();
                playButton.setImageResource(R.drawable.ic_pause_perf_white);
            }
            isPlaying = !isPlaying;
        }
    }
    /**
     * Toggles replay mode and shows it on the icon: red when replay is on, white when it is off.
     */
    public void onBtnReplayClick(View view) {
        if (!replayEnabled) {
            ((ImageView) view).setImageResource(R.drawable.ic_replay_red);
        } else {
            ((ImageView) view).setImageResource(R.drawable.ic_replay_white);
        }
        replayEnabled = !replayEnabled;
    }
    /**
     * After sharing, the play button handler runs, so a playing video pauses and a paused one
     * resumes.
     */
    public void onBtnShareClick(View view) {
        if (currentMedia != null) {
            AppUtils.shareOnFacebook(currentMedia, this);
            onBtnPlayClick(playButton);
        }
    }
    /**
     * Only the volume-up view does anything: it raises the music stream by one step, and flag 0
     * shows no volume panel.
     */
    public void onBtnSoundSizeChange(View view) {
        switch (view.getId()) {
            case R.id.imgVolumnUp:
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                break;
            default:
                break;
        }
    }
    /**
     * Rewinds to the start and pauses. Setting isPlaying to false stops the timer from pushing
     * further progress updates.
     */
    public void onBtnStopClick(View view) {
        videoView.seekTo(0);
        progressBar.setProgress(0);
        videoView.pause();
        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play_fill_white);
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The index is advanced only once it is past 0. The video at the index is skipped when it
        // is the one that just finished, and the replay state is shown once the index reaches the
        // list size. Both branches read clipList. With replay on, the same video plays again.
        if (replayEnabled) {
            playItem(currentMedia);
        } else if (useMainList) {
            if (mainIndex > 0) {
                mainIndex++;
            }
            // Example with clipList ids [A, B, C], mainIndex 0 and A just finished: the index
            // becomes 1 and B plays. After B, the index goes to 2 and C plays. After C, the index
            // reaches 3 and the replay button appears.
            if (mainIndex < clipList.size() && currentMedia.mediaId == clipList.get(mainIndex).mediaId) {
                mainIndex++;
            }
            if (mainIndex >= clipList.size()) {
                playButton.setImageResource(R.drawable.ic_replay_white);
                playButton.setVisibility(View.VISIBLE);
                playButton.setTag("replay");
            } else {
                currentMedia = clipList.get(mainIndex);
                playItem(currentMedia);
            }
        } else {
            if (altIndex > 0) {
                altIndex++;
            }
            if (altIndex < clipList.size() && currentMedia.mediaId == clipList.get(altIndex).mediaId) {
                altIndex++;
            }
            if (altIndex >= clipList.size()) {
                playButton.setImageResource(R.drawable.ic_replay_white);
                playButton.setVisibility(View.VISIBLE);
                playButton.setTag("replay");
            } else {
                currentMedia = clipList.get(altIndex);
                playItem(currentMedia);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fly_bottom_to_center, 0);
        // The loading and connection containers are assigned before the base onCreate runs, so
        // that call already sees them.
        setContentView(R.layout.activity_player_clip);
        connectionContainer = (ViewGroup) findViewById(R.id.root);
        loadingContainer = (ViewGroup) findViewById(R.id.table);
        super.onCreate(savedInstanceState);
        prefs = getPreferences(MODE_PRIVATE);
        prefsEditor = prefs.edit();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Pauses the app's audio player and marks the player busy before the video starts. finish
        // clears the flag.
        PlayerControls.pause(MyApplication.getInstance());
        PlayerState.isBusy = true;
        videoView = (VideoView) findViewById(R.id.videoView1);
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.requestFocus();
        progressBar = (SeekBar) findViewById(R.id.sb_process);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(R.id.tvCurProgess);
        remainingTimeText = (TextView) findViewById(R.id.tvCurProgessRest);
        titleText = (TextView) findViewById(R.id.tvTitle);
        nameText = (TextView) findViewById(R.id.tvName);
        singerText = (TextView) findViewById(R.id.tvSinger);
        favoriteButton = (ImageView) findViewById(R.id.imgFavorite);
        favoriteButton.setOnClickListener(this);
        topBar = (ViewGroup) findViewById(R.id.rl_top);
        topControls = (ViewGroup) findViewById(R.id.vgControlTop);
        bottomControls = (ViewGroup) findViewById(R.id.vgControlBottom);
        bodyView = (ViewGroup) findViewById(R.id.gvBody);
        playButton = (ImageView) findViewById(R.id.imgPlay);
        otherVideoList = (ListView) findViewById(R.id.glOtherVideo);
        adapter = new PlaylistAdapter();
        otherVideoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        otherVideoList.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ActivityPlayerVideo.this.firstVisibleItem = firstVisibleItem;
                ActivityPlayerVideo.this.visibleItemCount = visibleItemCount;
                ActivityPlayerVideo.this.totalItemCount = totalItemCount;
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the last row is visible and scrolling has stopped, the next related page is
                // requested, up to two extra pages. Example: with firstVisibleItem 3,
                // visibleItemCount 2 and totalItemCount 5, the sum is 5 and a load fires.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                if (lastVisibleIndex == totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loadMoreCount >= 2) {
                        return;
                    }
                    loadMoreCount++;
                    ApiCaller caller;
                    if (currentMedia.type == MediaObj.Kind.mv) {
                        caller = new ApiCaller(ActivityPlayerVideo.this);
                        caller.loadRelated(54, currentMedia.mediaId + "", joinIds(currentMedia.type), loadMoreCount);
                    } else {
                        caller = new ApiCaller(ActivityPlayerVideo.this);
                        caller.loadRelated(55, currentMedia.mediaId + "", joinIds(currentMedia.type), loadMoreCount);
                    }
                    adapter.notifyDataSetChanged();
                    isClickEnabled = false;
                }
            }
        });
        playItem(currentMedia);
        // Created on the main thread, so handleMessage can touch views while the Timer posts from
        // its own thread. The percent is position times 100 over duration: 30000 ms of 120000 ms
        // gives 25, and a duration of 0 gives 0.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int duration = videoView.getDuration();
                int currentPosition = videoView.getCurrentPosition();
                int percent = duration != 0 ? currentPosition * 100 / duration : 0;
                progressBar.setProgress(percent);
                currentTimeText.setText(MediaUtils.formatDuration(currentPosition));
                remainingTimeText.setText(MediaUtils.formatDuration(duration - currentPosition));
                // While the position is in the service-code range, users without a loaded msisdn
                // have their daily count saved, and this repeats on every tick.
                if (AppUtils.isServiceCodeRange(currentPosition)) {
                    if (!AppUtils.msisdnLoaded) {
                        AppUtils.saveDailyCount();
                    }
                }
            }
        };
        progressTimer = new Timer();
        // Fires every 1000 ms starting at once, but sends an update only while isPlaying is true;
        // onDestroy cancels it.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isPlaying) {
                    progressHandler.sendMessage(progressHandler.obtainMessage());
                }
            }
        }, 0, 1000);
        // Set last, once all views and listeners are in place.
        instance = this;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressTimer.cancel();
    }
    @Override
    protected void onPause() {
        // The current position is written to preferences with commit before pausing, so onRestart
        // can seek back to it.
        super.onPause();
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            Log.e("curPositionStop :", savedPosition + "");
            prefsEditor.putInt("position", savedPosition);
            prefsEditor.commit();
            videoView.pause();
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
    @Override
    protected void onRestart() {
        MyApplication.getInstance().trackScreen("PlayerVideo");
        super.onRestart();
        if (videoView != null) {
            videoView.start();
            // A stored position of 0 is treated as "no saved position" and skips the seek.
            savedPosition = prefs.getInt("position", 0);
            if (savedPosition != 0) {
                videoView.seekTo(savedPosition);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground always closes the player.
        finish();
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the 0–100 progress back to milliseconds: progress 25 of a 120000 ms video seeks to
        // 30000.
        if (seekBar.getId() == R.id.sb_process) {
            int duration = videoView.getDuration();
            int position = seekBar.getProgress() * duration / 100;
            videoView.seekTo(position);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.videoView1:
                // A touch shows both control bars and the play button, then hides them after 2000
                // ms. The button stays up if its tag is "replay". Returning false lets other touch
                // handling run as well.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getResources().getConfiguration();
                    bottomControls.setVisibility(View.VISIBLE);
                    topControls.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(isPlaying ? R.drawable.ic_pause_perf_white : R.drawable.ic_play_perf_circle_white);
                    bottomControls.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomControls.setVisibility(View.GONE);
                            topControls.setVisibility(View.GONE);
                            if (!"replay".equals(playButton.getTag() + "")) {
                                playButton.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }
                break;
        }
        return false;
    }
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            // Favorites need a loaded msisdn. Request 39 sends the media id and the kind as "clip"
            // or "mv"; without an msisdn, only a toast is shown.
            case R.id.imgFavorite:
                if (AppUtils.msisdnLoaded) {
                    new ApiCaller(this).loadAction(39, currentMedia.mediaId + "", currentMedia.type == MediaObj.Kind.clip ? "clip" : "mv");
                } else {
                    AppUtils.showToast(getBaseContext(), AppUtils.loginRequiredMessage);
                }
                break;
        }
    }
    class PlaylistAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            if (mvList == null) return 0;
            // Each row shows two items, so the row count is half the list rounded up; with 5
            // items there are 3 rows, the last showing index 4 alone.
            return (mvList.size() + 1) / 2;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled convertView is not reused.
            convertView = LayoutInflater.from(ActivityPlayerVideo.this).inflate(R.layout.view_item_home_playlist_chil2, parent, false);
            bindPair(convertView, position);
            return convertView;
        }
        /**
         * Row p shows mvList indices 2p and 2p + 1: row 2 shows 4 and 5. Both cells first get a
         * 0.5/16 height ratio, and bindItem replaces it with 0.48/14 for cells that have an item.
         */
        void bindPair(View view, int position) {
            ViewItemGreen item1 = (ViewItemGreen) view.findViewById(R.id.item1);
            ViewItemGreen item2 = (ViewItemGreen) view.findViewById(R.id.item2);
            AppUtils.setViewHeightRatio(item1, 0.5f, 16.0f, ActivityPlayerVideo.this);
            AppUtils.setViewHeightRatio(item2, 0.5f, 16.0f, ActivityPlayerVideo.this);
            int index1 = 0, index2 = 1;
            if (position == 0) {
                index1 = 0;
                index2 = 1;
            } else {
                index1 = position * 2;
                index2 = index1 + 1;
            }
            bindItem(item1, index1);
            bindItem(item2, index2);
        }
        void bindItem(ViewItemGreen item, int position) {
            // A last row with one item leaves its second cell hidden.
            item.setVisibility(position < mvList.size() ? View.VISIBLE : View.INVISIBLE);
            if (position >= mvList.size()) return;
            MediaObj obj = mvList.get(position);
            AppUtils.loadImage(ActivityPlayerVideo.this, item.image, obj.getImageUrl(), AppUtils.ImageKind.mv);
            item.titleView.setText(obj.title + "");
            item.playButton.setVisibility(View.GONE);
            item.typeIcon.setImageResource(R.drawable.ic_play_fill_white);
            if (obj.type == MediaObj.Kind.clip) {
                item.artistView.setVisibility(View.GONE);
            } else {
                item.artistView.setVisibility(View.VISIBLE);
                item.artistView.setText(obj.getArtistsText());
            }
            item.numPlayedView.setText(obj.listenCount + "");
            item.totalTimeView.setText("" + obj.getDuration());
            AppUtils.setViewHeightRatio(item, 0.48f, 14.0f, ActivityPlayerVideo.this);
            // The tag stores the mvList index, which the click listener parses back to find the
            // item.
            item.setTag(position);
            item.setOnClickListener(itemClickListener);
        }
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while related items load, and a tap on the video already
                // playing is ignored too. Otherwise the tapped item becomes currentMedia and the
                // load-more counter restarts at 0.
                if (!isClickEnabled) return;
                loadMoreCount = 0;
                int position = Integer.parseInt(view.getTag() + "");
                MediaObj item = mvList.get(position);
                if (item == null) return;
                if (currentMedia != null) {
                    if (item.mediaId == currentMedia.mediaId) {
                        return;
                    }
                }
                currentMedia = item;
                playItem(currentMedia);
            }
        };
    }
}
