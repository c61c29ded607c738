/*
 * Plays the entry at PlayerState.currentIndex of the shared PlayerState.playlist in a started
 * service that keeps itself in the foreground with a notification offering play, pause, previous,
 * next and delete buttons. onCreate builds the MediaPlayer and its listeners. onStartCommand
 * registers the remote control client when enabled, starts the current entry, shows the
 * notification and installs songHandler, statusHandler and seekHandler on PlayerState so other
 * code can change track, play or pause, and seek by posting messages. startPlayback resets the
 * player, loads and prepares the source, and restarts a Timer whose tasks feed progressHandler and
 * lyricsHandler, which forward to PlayerState.progressHandler and PlayerState.timerHandler. Users
 * who are not verified and who pass AppUtils.maxRetryCount listens are paused and asked to
 * register.
 */
package com.galrerio.audioplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.activity.ActivityPlayerSong;
import com.galrerio.activity.ActivitySingerDetail;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.object.MediaFile;
import com.galrerio.object.MediaObj;
import com.galrerio.views.LeftMenuView;

import java.util.Timer;
import java.util.TimerTask;

import plus.app.tgn.R;

public class SongService extends Service implements OnAudioFocusChangeListener , OnBufferingUpdateListener{
	/**
	 * Used on API 26 and later both as the notification channel id and as its display name.
	 */
	String channelId = "SongService";
	/**
	 * Each updateNotification passes this same id to startForeground, so every rebuild replaces
	 * the one ongoing notification.
	 */
	int notificationId = 1111;
	private MediaPlayer mediaPlayer;
	AudioManager audioManager;

	private RemoteControlClient remoteClient;
	private ComponentName mediaButtonReceiver;
	/**
	 * progressHandler sets this once the position reaches 97% of the duration, and the completion
	 * listener changes track only while it is set. A completion that arrives before any poll
	 * reached 97% leaves the playlist where it is.
	 */
	private boolean nearlyFinished = false;
	/**
	 * Holds the artwork most recently sent to the remote control client; updateNotification loads
	 * its own smaller copy.
	 */
	Bitmap albumArt;

	/**
	 * Static and shared by both polling tasks. Cancelling it stops both tasks, so startPlayback
	 * replaces it on every track.
	 */
	private static Timer timer;

	/**
	 * Assigned at the end of onCreate and points to the most recently created service.
	 */
	public static SongService instance;
	/**
	 * Set in onCreate from the Jelly Bean check and decides whether the expanded layout is
	 * attached to the notification.
	 */
	private static boolean showBigNotification = false;
	/**
	 * Set in onCreate. While it is false, registerMediaButton never runs and remoteClient stays
	 * null.
	 */
	private static boolean remoteControlEnabled  =false;


	public CountDownTimer sleepTimer = null;

	@Override
	public IBinder onBind(Intent intent) {

		// No binding is offered. The service is driven only through startService and the
		// PlayerState handlers.
		return null;
	}

	//lyric
	private final Handler lyricsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The 100 ms lyric poll can still deliver messages after onDestroy has nulled the
			// player.
			if(mediaPlayer == null) return;
			if(AppUtils.lyricLines.size() > 0){
				// The next entry's start time closes the current lyric line's window; the last
				// line's window runs to the end. A line is reported once, while its report waits.
				int line = ActivityPlayerSong.lyricIndex;
				if(line < AppUtils.lyricLines.size() && !PlayerState.timerHandler.hasMessages(1111) && AppUtils.lyricLines.get(line).getStartTime() <= mediaPlayer.getCurrentPosition() && (line + 1 == AppUtils.lyricLines.size() || mediaPlayer.getCurrentPosition() < AppUtils.lyricLines.get(line + 1).getStartTime())){

					// With lines starting at 0, 5000 and 9000 ms and lyricIndex 1, a position of
					// 6200 sends the message. At 9100 nothing is sent until lyricIndex becomes 2.
					PlayerState.timerHandler.sendEmptyMessage(1111);
				}
			}
		}
	};

	private final Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Paused or released players produce no progress, tracking or nearlyFinished updates.
			if(mediaPlayer == null || !mediaPlayer.isPlaying()) return;
			try {

				// msg.obj is the duration that PositionPollTask read on the timer thread. A
				// duration of 0 makes the division throw, and the outer catch drops this tick.
				Integer duration = (int) msg.obj;
				// Integer division rounds down: with a duration of 180000 ms, a position of 174000
				// gives 96 and 174600 gives 97.
				Integer percent = mediaPlayer.getCurrentPosition() * 100 / duration;
				
				// Consumers of PlayerState.progressHandler receive this Integer array in the order
				// position, duration, percent. The duration is read again here, not taken from
				// msg.obj.
				Integer infos[] = {mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), percent};
				
				PlayerState.duration = infos[1];

				// tracking report
				try{
					// This inner try keeps a failed playlist lookup or tracking call from blocking
					// the progress message below.
					MediaObj media = PlayerState.playlist.get(PlayerState.currentIndex);
					// Online songs that are not paused are reported whenever
					// AppUtils.isServiceCodeRange accepts the current position in milliseconds.
					// The test runs once per second of playback.
					if(AppUtils.isServiceCodeRange(infos[0]) && !PlayerState.paused && media.type == MediaObj.Kind.songOnline){
						ApiCaller apiCaller = new ApiCaller(null);
						apiCaller.loadMedia(56, media);
						Log.d("== tracking ==", media.mediaId + "");
					}
					// Runs on every one-second tick while AppUtils.msisdnLoaded is false.
					if(!AppUtils.msisdnLoaded) {
						AppUtils.saveDailyCount();
					}
				}
				catch (Exception ex) {

				}

				// This is the only place that sets the flag; it becomes true at the 97% mark and
				// only the completion listener clears it.
				if(percent >= 97) {

					nearlyFinished = true;
				}
				
				PlayerState.progressHandler.sendMessage(PlayerState.progressHandler.obtainMessage(0, infos));

			} catch(Exception e) {
				// A failure drops just this update, and the next one-second tick tries again.
				return;
			}
		}
	};

	/**
	 * Runs on the Timer thread once a second and only posts to progressHandler. The player is read
	 * again on the handler's thread, where a null player, or one that a track change has reset
	 * (its duration cannot be read while it prepares), is skipped.
	 */
	private class PositionPollTask extends TimerTask {

		@Override
		public void run() {
			
			try {

				if(mediaPlayer.isPlaying()) {
					
					// The duration is read here on the timer thread and travels to progressHandler
					// in msg.obj, which uses it for the percentage.
					progressHandler.sendMessage(progressHandler.obtainMessage(0, mediaPlayer.getDuration()));
				}
			} catch(Exception e) {}
		}
	}

	/**
	 * Runs every 100 ms, so lyric line changes are checked ten times a second. A null player
	 * throws inside the try and the tick is skipped.
	 */
	private class LyricsPollTask extends TimerTask {
		@Override
		public void run() {

			try {

				if(mediaPlayer.isPlaying()) {

					lyricsHandler.sendMessage(lyricsHandler.obtainMessage(0, mediaPlayer.getDuration()));
				}
			} catch(Exception e) {}
		}
	}

	/**
	 * Loads the given media into the shared player and prepares it asynchronously. onPrepared
	 * starts it unless PlayerState.paused is set. When the listen limit blocks playback, the
	 * method returns before touching the player, so the previous track's state stays in place.
	 */
	@SuppressLint("NewApi")
	private void startPlayback(MediaObj media) {
		
		try {

			boolean allowPlay = true;

            // Offline songs are never blocked; online ones are blocked once an unverified phone
            // reaches AppUtils.maxRetryCount listens.
            if(!AppUtils.phoneVerified && media.type != MediaObj.Kind.songOffline && AppUtils.getListenedCount() >= AppUtils.maxRetryCount) {

                // The dialog is shown only when it is not already visible, so repeated attempts do
                // not stack prompts.
                if (ActivityBase.instance.registerDialog == null || !ActivityBase.instance.registerDialog.isShowing()) {

                    ActivityBase.instance.promptRegistration();
                }

                allowPlay = false;

                if(!PlayerState.paused) {

                    PlayerControls.pause(MyApplication.getInstance());
                }
            }
			if(!allowPlay){ return; }

			// Lock-screen metadata and the PLAYING state are pushed before the new source loads.
			// updateMediaMetadata also requests audio focus.
			if(remoteControlEnabled) {

				updateMediaMetadata(media);
				remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			
			// reset returns the player to its idle state, which setDataSource requires, whatever
			// track it was on.
			if(mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			// The lyrics count their lines from the start of each play, also while no screen shows them.
			ActivityPlayerSong.lyricIndex = 0;

			// For offline songs, offlineName is used directly as the file path.
			if(media.type == MediaObj.Kind.songOffline) {
				
				mediaPlayer.setDataSource(media.offlineName);
			}
			else if(media.type == MediaObj.Kind.songOnline && media.sources.size() > 0) {

				// When getAudioSource returns null, the empty string is passed to setDataSource.
				String source = "";
				MediaFile mediaFile = media.getAudioSource();
				if(mediaFile != null){
					source = mediaFile.url;
				}
				mediaPlayer.setDataSource(source);
				
			}
			// Any other media sets no data source, so prepareAsync on the reset player throws
			// IllegalStateException. The catch logs it, and no timer is restarted.
			mediaPlayer.prepareAsync();

			// A cancelled Timer cannot take new tasks, so a fresh one is built for each track.
			if (timer != null) timer.cancel();

			timer = new Timer();
			// Both tasks start at once on the same timer thread: position every 1000 ms, lyrics
			// every 100 ms.
			timer.scheduleAtFixedRate(new PositionPollTask(), 0, 1000);
			timer.scheduleAtFixedRate(new LyricsPollTask(), 0, 100);


		} catch(Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Called before each builder on API 26 and later. Creating a channel whose id already exists
	 * is accepted by the platform, so repeated calls are harmless.
	 */
	private void createNotificationChannel(String channelId, String channelName){

		// Create the channel object with the given ID
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);

		// Black notification light
		channel.setLightColor(Color.BLACK);

		// Control on Lock Screen for all notifications in this channel
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

		// Initialize the notification manager.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Ask notification manager to apply the channel settings
		notificationManager.createNotificationChannel(channel);

	}

	/**
	 * Fills the remote control metadata: album from offlineTitle, artist from offlineArtist and
	 * title from title. Online songs load a 500x500 image from their URL, other songs take album
	 * art looked up by size, and the app icon is the fallback. It then requests music audio focus,
	 * so later focus changes reach onAudioFocusChange.
	 */
	@SuppressLint("NewApi")
    private void updateMediaMetadata(final MediaObj mediaObj) {

		if(remoteClient == null) return;
		
		// Passing true clears earlier values, so any key not put below is empty for the new track.
		RemoteControlClient.MetadataEditor metaDataEditor = remoteClient.editMetadata(true);
		
		metaDataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mediaObj.offlineTitle);
		metaDataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mediaObj.offlineArtist);

		metaDataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mediaObj.title);
		
		albumArt =  mediaObj.type == MediaObj.Kind.songOnline ?
				AppUtils.loadBitmapFromUrl(mediaObj.getImageUrl(), 500, 500, MyApplication.getInstance()) :
				MediaUtils.getAlbumArt(getApplicationContext(), mediaObj.size);

		if(albumArt == null) albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		metaDataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumArt);
		metaDataEditor.apply();

		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, 
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Rebuilds the whole notification on each call and hands it to startForeground. It returns
	 * without a notification when currentIndex is past the end of the playlist or the entry is
	 * null.
	 */
	@SuppressLint("NewApi")
	private void updateNotification() {

		if(PlayerState.currentIndex >= PlayerState.playlist.size()) return;

		Notification notification;
		MediaObj media = PlayerState.playlist.get(PlayerState.currentIndex);

		if(media == null) {
			
			return;
		}

		// String concatenation turns a null title or artist text into the literal text null
		// instead of throwing.
		String songName = "" + media.title;
		String albumName = "" + media.getArtistsText();

		RemoteViews simpleContentView = new RemoteViews(getApplicationContext().getPackageName(),
				R.layout.notification_custom);
		RemoteViews expandedView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.notification_big);

		NotificationCompat.Builder mBuilder= null;
		if(Build.VERSION.SDK_INT>=26){
			//This is mandatory.
			createNotificationChannel(channelId, channelId);
			mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
		}else{
			mBuilder = new NotificationCompat.Builder(getApplicationContext());
		}
		// The builder supplies only the icon and title; the RemoteViews set below replace the
		// visible content.
		notification = mBuilder.setSmallIcon(R.drawable.ic_playall_song)
				.setContentTitle(songName).build();

		setButtonIntents(simpleContentView);
		setButtonIntents(expandedView);

		notification.contentView= simpleContentView;

		if (showBigNotification) {

			notification.bigContentView = expandedView;
		}

		// This local shadows the field and uses a 50x50 image for the notification.
		Bitmap albumArt = null;
		// If loading the art throws, the image view keeps whatever the layout defines.
		try {

			if(media.type == MediaObj.Kind.songOffline) {
				albumArt = MediaUtils.getAlbumArt(getApplicationContext(), media.size);

			} else if(media.type == MediaObj.Kind.songOnline) {
				albumArt = AppUtils.loadBitmapFromUrl(media.getImageUrl(), 50, 50, getApplicationContext());
			}

			if(albumArt != null) {

				notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);

				if (showBigNotification) {

					notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
				}
			} else {

				notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.icon);

				if (showBigNotification) {

					notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.icon);
				}
			}
		} catch(Exception e) {
			
			e.printStackTrace();
		}

		// Exactly one of play and pause is visible, chosen from PlayerState.paused at the moment
		// of the rebuild.
		if(PlayerState.paused){
			notification.contentView.setViewVisibility(R.id.btnPause,View.GONE);
			notification.contentView.setViewVisibility(R.id.btnPlay,View.VISIBLE);
			if (showBigNotification) {
				notification.bigContentView.setViewVisibility(R.id.btnPause,View.GONE);
				notification.bigContentView.setViewVisibility(R.id.btnPlay,View.VISIBLE);
			}
		}else{
			notification.contentView.setViewVisibility(R.id.btnPause,View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.btnPlay,View.GONE);
			if (showBigNotification) {
				notification.bigContentView.setViewVisibility(R.id.btnPause,View.VISIBLE);
				notification.bigContentView.setViewVisibility(R.id.btnPlay,View.GONE);
			}
		}
		notification.contentView.setTextViewText(R.id.textSongName, songName);
		notification.contentView.setTextViewText(R.id.textAlbumName, albumName);

		if (showBigNotification) {

			notification.bigContentView.setTextViewText(R.id.textSongName, songName);
			notification.bigContentView.setTextViewText(R.id.textAlbumName, albumName);
		}

		// An ongoing notification cannot be swiped away while the service is in the foreground.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent notificationIntent = new Intent(getApplicationContext(),
				ActivityMain.class);

		// Tapping the notification body opens ActivityMain.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(),
				0,
				notificationIntent,
				0 );

		notification.contentIntent = pendingIntent;

		startForeground(notificationId, notification);
	}

	/**
	 * Creates and registers the remote control client only once; later calls reuse it and only
	 * reset the transport flags. Any exception is swallowed, which can leave remoteClient null.
	 */
	@SuppressLint("NewApi")
	private void registerMediaButton() {

		mediaButtonReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast().getReceiverClass());
		
		try {

			if(remoteClient == null) {

				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(mediaButtonReceiver);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

				remoteClient = new RemoteControlClient(mediaPendingIntent);

				audioManager.registerRemoteControlClient(remoteClient);
			}
			
			remoteClient.setTransportControlFlags(
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | 
					RemoteControlClient.FLAG_KEY_MEDIA_STOP | 
					RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
					RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
					RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

		} catch(Exception e) {}
	}

	public void cancelSleepTimer(){
		if(sleepTimer != null)sleepTimer.cancel();
	}
	/**
	 * Wires the five buttons of one layout to broadcasts. They share request code 0 but have
	 * different actions, so each PendingIntent stays distinct; FLAG_UPDATE_CURRENT refreshes an
	 * existing one. Called for both the compact and the expanded layout.
	 */
	public void setButtonIntents(RemoteViews view) {
		Intent previous_intent = new Intent(
				"com.audioplayer.previous");

		Intent delete_intent = new Intent("com.audioplayer.delete");
		Intent pause_intent = new Intent("com.audioplayer.pause");
		Intent next_intent = new Intent("com.audioplayer.next");
		Intent play_intent = new Intent("com.audioplayer.play");

		PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, previous_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.btnPrevious, pendingPreviousIntent);

		PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, delete_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.btnDelete, pendingDeleteIntent);

		PendingIntent pausePendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, pause_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.btnPause, pausePendingIntent);

		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, next_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);

		PendingIntent playPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, play_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.btnPlay, playPendingIntent);
	}
	/**
	 * Pauses playback after hour and min have passed. For example, 1 h 30 min gives (60 + 30) * 60
	 * * 1000 = 5400000 ms, ticking the listener each second. A 0/0 request returns before
	 * cancelling an earlier timer.
	 */
	public void startSleepTimer(final LeftMenuView.TimerTickListener listener, int hour, int min) {
		if(hour == 0 && min == 0) return;

		cancelSleepTimer();
		sleepTimer = new CountDownTimer((hour * 60 + min) * 60 * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				listener.onTick(millisUntilFinished);
			}

			// Pauses, then simulates a tap on the menu's timer toggle so the menu reflects that
			// the timer ended. Errors are ignored.
			public void onFinish() {
				try {
					PlayerControls.pause(MyApplication.getInstance());
					LeftMenuView.current.onClick(LeftMenuView.current.timerToggle);
				}
				catch (Exception ex) {

				}
			}
		};
		sleepTimer.start();

	}
	/**
	 * Sets up the player and its listeners before any track is prepared. It reads the
	 * platform-level checks into the static flags and publishes instance last.
	 */
	@Override
	public void onCreate() {
		
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		showBigNotification = MediaUtils.isJellyBeanOrLater();
		remoteControlEnabled  = MediaUtils.isIceCreamSandwichOrLater();
		timer = new Timer();

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// repeat mode
				Log.e("mediaplayer oncomplete", "complete " + PlayerState.currentIndex);

				// check if playback has reached the end of a track
					if(nearlyFinished) {

						// While paused, it returns before clearing nearlyFinished, so the flag
						// stays set.
						if(PlayerState.paused) return;

						// Cleared before choosing the next step, so the next track must again pass
						// 97% before its completion advances anything.
						nearlyFinished = false;

						// The album player's track list follows its own album loop mode.
						PlayerState.RepeatMode mode = ActivityPlayerPlaylist.albums != null && ActivityPlayerPlaylist.currentIndex < ActivityPlayerPlaylist.albums.size()
								&& PlayerState.playlist == ActivityPlayerPlaylist.albums.get(ActivityPlayerPlaylist.currentIndex).tracks ? PlayerState.albumRepeatMode : PlayerState.repeatMode;
						// Example with a 3-entry playlist in OFF mode: at index 1 it goes to the
						// next track, and at index 2 it pauses. ALL always calls next, and SHUFFLE
						// picks a random entry. Any other mode replays the current entry through
						// startPlayback.
						if(mode == PlayerState.RepeatMode.ALL || (mode == PlayerState.RepeatMode.OFF && PlayerState.currentIndex != PlayerState.playlist.size() - 1)) {

							PlayerControls.next(getApplicationContext());
						} else if(mode == PlayerState.RepeatMode.OFF && PlayerState.currentIndex == PlayerState.playlist.size() - 1) {

							PlayerControls.pause(MyApplication.getInstance());
						} else if(mode == PlayerState.RepeatMode.SHUFFLE) {

							PlayerControls.playRandom(getApplicationContext());
						} else {

							if(!PlayerState.paused) {

								MediaObj media = PlayerState.playlist.get(PlayerState.currentIndex);
								startPlayback(media);
							}
						}
					}


			}
		});



		// A track prepared while paused stays prepared, and statusHandler's play later starts it.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					if(!PlayerState.paused) mp.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		super.onCreate();

		// Assigned after super.onCreate, once the player and its listeners exist.
		instance = this;
	}

	@Override
	public void onDestroy() {
		
		// Nulling the player makes the handlers and the focus callback return early after
		// destruction.
		if(mediaPlayer != null) {

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The polling tasks end with the service; onCreate builds a new timer.
		if (timer != null) timer.cancel();

		super.onDestroy();
	}
	/**
	 * Each start command replays the current entry and replaces all three PlayerState handlers.
	 * START_STICKY lets the system restart the service; the intent is not read, so a restart with
	 * a null intent behaves the same.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The remote control client that startPlayback updates is registered first.
		if(remoteControlEnabled) registerMediaButton();
		try {

			// An index outside the playlist throws here and is ignored, but the notification and
			// handlers are still set up below.
			MediaObj media = PlayerState.playlist.get(PlayerState.currentIndex);
			
			startPlayback(media);
		}
		catch (Exception ex) {

		}

		try {
			updateNotification();
			try {
				// update UI
				ActivityMain.updatePlayerUi();
				ActivityPlayerSong.updatePlayState();
				ActivitySingerDetail.refreshData();
				ActivityPlayerPlaylist.updatePlayerState();
			}
			catch (Exception ex) {}
			// Each message means currentIndex has changed. It rebuilds the notification, plays the
			// new entry, increments AppUtils.currentPage, refreshes the screens and pings
			// volumeHandler when one is set.
			PlayerState.songHandler = new Handler(new Handler.Callback() {

				@SuppressLint("NewApi")
				@Override
				public boolean handleMessage(Message msg) {
					try {

						MediaObj media = PlayerState.playlist.get(PlayerState.currentIndex);
						String name = media.offlineName;
						updateNotification();

						startPlayback(media);

						AppUtils.currentPage++;

						ActivityMain.updatePlayerUi();
						ActivityPlayerSong.updatePlayState();
						ActivitySingerDetail.refreshData();
						ActivityPlayerPlaylist.updatePlayerState();

						if(PlayerState.volumeHandler != null) PlayerState.volumeHandler.sendEmptyMessage(0);
					}
					catch (Exception e) {

						e.printStackTrace();
					}
					return false;
				}
			});

			// msg.obj must be a String. Play and pause are matched case-insensitively against the
			// app's string resources. This handler does not change PlayerState.paused, so the
			// notification buttons follow whatever value it holds when the message runs. After
			// acting, it applies the listen limit, here keyed on msisdnLoaded.
			PlayerState.statusHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					String action = (String) msg.obj;
					
					if(mediaPlayer == null) return false;
					
					if(action.equalsIgnoreCase(getResources().getString(R.string.play))) {

						if(remoteControlEnabled) remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING); 
						mediaPlayer.start();
					}
					else if(action.equalsIgnoreCase(getResources().getString(R.string.pause))) {

						if(remoteControlEnabled) remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
						mediaPlayer.pause();
					}
					updateNotification();
					try {
						// update UI
						ActivityMain.updatePlayerUi();
						ActivityPlayerSong.updatePlayState();
						ActivitySingerDetail.refreshData();
						ActivityPlayerPlaylist.updatePlayerState();
					}
					catch (Exception ex) {}

					if(!AppUtils.msisdnLoaded && AppUtils.getListenedCount() >= AppUtils.maxRetryCount) {

						if(!PlayerState.paused) {

                            PlayerControls.pause(MyApplication.getInstance());
                        }
						if(ActivityBase.instance.registerDialog == null || !ActivityBase.instance.registerDialog.isShowing()) {

                            ActivityBase.instance.promptRegistration();
                        }
					}

					return false;
				}
			});

			// msg.obj is the target position in milliseconds. If the limit is reached and the
			// dialog is already showing, the handler still falls through and seeks. A stopped
			// player is started before the seek, and PlayerState.paused is not touched.
			PlayerState.seekHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					if(!AppUtils.msisdnLoaded) {
						if (AppUtils.getListenedCount() >= AppUtils.maxRetryCount) {
							if (!PlayerState.paused) PlayerControls.pause(MyApplication.getInstance());
							if (ActivityBase.instance.registerDialog == null || !ActivityBase.instance.registerDialog.isShowing()) {
								ActivityBase.instance.promptRegistration();
								return false;
							}
						}
					}

					int seek = (int) msg.obj;
					
					if(!mediaPlayer.isPlaying()) mediaPlayer.start();
					
					mediaPlayer.seekTo(seek);
					
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return START_STICKY;
	}
	@Override
	public void onAudioFocusChange(int focusChange) {
		if(mediaPlayer == null) return;
		// Both loss cases break to the pause after the switch; gain, ducking and unknown codes
		// return without pausing.
		switch(focusChange) {

		case AudioManager.AUDIOFOCUS_GAIN:
				Log.v(focusLogTag, "AudioFocus: received AUDIOFOCUS_GAIN");
				// Playback resumes only if a transient loss paused it.
				if (!mediaPlayer.isPlaying() && pausedByFocusLoss) {

					pausedByFocusLoss = false;
					PlayerControls.play(MyApplication.getInstance());
				}

			return;

			case AudioManager.AUDIOFOCUS_LOSS:
				Log.v(focusLogTag, "AudioFocus: received AUDIOFOCUS_LOSS");
				// A permanent loss clears the flag, so a later gain does not resume playback.
				if (mediaPlayer.isPlaying()) {
					pausedByFocusLoss = false;
				}
			break;

		// The volume is left unchanged while ducking.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

			// Lost focus for a short time, but it's ok to keep playing
			// at an attenuated level
			return;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.v(focusLogTag, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
			if ( mediaPlayer.isPlaying()) {
				pausedByFocusLoss = true;
			}

			break;

		default:
			Log.e(focusLogTag, "Unknown audio focus change code");
			return;
	}
		// Reached only from AUDIOFOCUS_LOSS and AUDIOFOCUS_LOSS_TRANSIENT.
		PlayerControls.pause(MyApplication.getInstance());
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {



	}
	/**
	 * Set by a transient loss while playing, and cleared either by a permanent loss or when a gain
	 * resumes playback.
	 */
	boolean pausedByFocusLoss;
	String focusLogTag = "onAudioFocusChange";
}
