/*
 * Checks the song service and the controls that reach it. That covers the stream and foreground
 * notification, completion under each repeat mode, the main screen's player bar and audio focus,
 * and broadcast and media-button actions. It also covers the service's teardown and restart, the
 * sleep timer and the play counter kept for interstitials. Each test starts playback through play
 * from PlayerTestBase, then inspects the shadow media player, the static PlayerState fields and
 * the main screen's views.
 */
package com.galrerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrerio.activity.ActivityPlayerSong;
import com.galrerio.audioplayer.NotificationBroadcast;
import com.galrerio.audioplayer.PlayerControls;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.util.AppUtils;
import com.galrerio.views.LeftMenuView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import plus.app.tgn.R;

public class SongServiceTest extends PlayerTestBase {

	/**
	 * After a seek to 30500 ms the bar reads 50, since 30500 of 60000 is 50.8 percent and the bar
	 * holds whole numbers; the song's listen count on the server must also rise above its earlier
	 * value.
	 */
	@Test
	public void aSongPlaysItsStreamWithANotificationProgressAndListenTracking() throws Exception {
		play(songs, 1);
		assertTrue(player().isPlaying());
		assertEquals(DataSource.toDataSource(songs.get(1).getAudioSource().url), shadowOf(player()).getDataSource());
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals("SongService", n.getChannelId());
		assertEquals(songs.get(1).title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		int listens = server.listens("song", songs.get(1).mediaId);
		player().seekTo(30500);
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.prbPlaying);
		waitFor(() -> bar.getProgress() == 50 && server.listens("song", songs.get(1).mediaId) > listens);
	}

	/**
	 * Starts on the last song and finishes it once per repeat mode, putting the index back on last
	 * before the modes that should stay or stop.
	 */
	@Test
	public void completionFollowsTheRepeatModeAtTheEndOfTheList() throws Exception {
		int last = songs.size() - 1;
		play(songs, last);
		finishSong();
		// Under ALL, completion wraps from the last song to index 0.
		assertEquals(0, PlayerState.currentIndex);
		PlayerState.currentIndex = last;
		PlayerState.repeatMode = PlayerState.RepeatMode.ONE;
		finishSong();
		assertEquals(last, PlayerState.currentIndex);
		assertTrue(player().isPlaying());
		PlayerState.repeatMode = PlayerState.RepeatMode.SHUFFLE;
		finishSong();
		// SHUFFLE moves to an index other than last.
		assertNotEquals(last, PlayerState.currentIndex);
		PlayerState.currentIndex = last;
		PlayerState.repeatMode = PlayerState.RepeatMode.OFF;
		finishSong();
		assertTrue(PlayerState.paused);
		assertFalse(player().isPlaying());
		// random play with an emptied list leaves the index as it is
		PlayerState.playlist = new ArrayList<>();
		PlayerControls.playRandom(main);
		assertEquals(last, PlayerState.currentIndex);
	}

	@Test
	public void thePlayerBarPausesResumesWrapsAroundAndOpensThePlayer() throws Exception {
		play(songs, 0);
		ImageView playButton = (ImageView) main.findViewById(R.id.imgBtnPlay);
		// The button's tag records the state it shows: PAUSE after pausing, PLAY after resuming.
		playButton.performClick();
		idleFor(100);
		assertEquals("PAUSE", playButton.getTag());
		assertFalse(player().isPlaying());
		playButton.performClick();
		idleFor(100);
		assertEquals("PLAY", playButton.getTag());
		assertTrue(player().isPlaying());
		// The listener of the last audio focus request the app made is used to deliver a transient
		// loss and then a gain of focus.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		idleFor(100);
		assertFalse(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idleFor(100);
		assertTrue(player().isPlaying());
		// Previous from index 0 wraps to the last song and the bar's title follows; next from
		// there wraps back to 0.
		main.findViewById(R.id.imgBtnPrevious).performClick();
		idleFor(100);
		assertEquals(songs.size() - 1, PlayerState.currentIndex);
		assertEquals(songs.get(songs.size() - 1).title, ((TextView) main.findViewById(R.id.txtPlayingTitle)).getText().toString());
		main.findViewById(R.id.imgBtnNext).performClick();
		idleFor(100);
		assertEquals(0, PlayerState.currentIndex);
		main.findViewById(R.id.rl_mediaPlayer).performClick();
		assertEquals(new ComponentName(main, ActivityPlayerSong.class), shadowOf(main).getNextStartedActivity().getComponent());
	}

	/**
	 * Sends the notification's actions as broadcasts and a play/pause key through
	 * NotificationBroadcast. It then checks that delete stops the service, that destroying the
	 * service releases its player and cancels its timer, and that the player bar starts a fresh
	 * service.
	 */
	@Test
	public void notificationButtonsAndTheMediaButtonReachTheControls() throws Exception {
		play(songs, 0);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.audioplayer.next"));
		idleFor(100);
		assertEquals(1, PlayerState.currentIndex);
		app.sendBroadcast(new Intent("com.audioplayer.pause"));
		idleFor(100);
		assertFalse(player().isPlaying());
		// The media button intent names NotificationBroadcast explicitly and carries a key-down
		// play/pause event, which resumes the paused player.
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, NotificationBroadcast.class));
		app.sendBroadcast(button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		idleFor(100);
		assertTrue(player().isPlaying());
		app.sendBroadcast(new Intent("com.audioplayer.delete"));
		idleFor(100);
		assertEquals(new ComponentName(app, "com.galrerio.audioplayer.SongService"), shadowOf(app).getNextStoppedService().getComponent());
		// Held before destroy so its state can be checked afterwards.
		MediaPlayer stopped = player();
		serviceController.destroy();
		// destroyed, the service has released its player and ended its polling timer
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		Field timer = SongService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The timer is a static field, and scheduling on a cancelled Timer throws
		// IllegalStateException, which shows it was cancelled.
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(null)).schedule(new TimerTask() { public void run() {} }, 0));
		// Clearing the running services and the service field lets startRequestedService build a
		// new service when the bar tap asks for one.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
		service = null;
		main.findViewById(R.id.rl_mediaPlayer).performClick();
		startRequestedService();
		idleFor(100);
		assertTrue(player().isPlaying());
	}

	/**
	 * Picks a sleep time and switches the timer off, so playback continues past it. Then it picks
	 * again and checks that playback is still on a second before the end, paused a second after,
	 * and that the toggle reads off again.
	 */
	@Test
	public void theSleepTimerStopsPlaybackAtItsEndAndSwitchesItselfOffAndOffCancelsIt() throws Exception {
		play(songs, 0);
		LeftMenuView menu = LeftMenuView.current;
		long left = pickSleepMinutes(menu);
		menu.timerToggle.performClick();
		assertEquals("off", menu.timerToggle.getTag());
		// Idling 2000 ms beyond the time shown shows the switched-off timer did not pause
		// playback.
		idleFor(left + 2000);
		assertFalse(PlayerState.paused);
		menu.timerToggle.performClick();
		left = pickSleepMinutes(menu);
		idleFor(left - 1000);
		assertFalse(PlayerState.paused);
		idleFor(2000);
		assertTrue(PlayerState.paused);
		assertEquals("off", menu.timerToggle.getTag());
	}

	/** Holds the minute picker's up button until the service's countdown starts; returns the time it shows left. */
	long pickSleepMinutes(LeftMenuView menu) throws Exception {
		// The service's timer before the press; the wait below passes once the service has
		// replaced it.
		Object before = service.sleepTimer;
		View minuteUp = menu.findViewById(R.id.scrollValue2).findViewById(R.id.imgTop);
		minuteUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(() -> service.sleepTimer != before);
		minuteUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(500);
		String shown = menu.timeCountText.getText().toString();
		assertTrue(shown, shown.matches("Nhạc sẽ tự động tắt sau \\d+:\\d+"));
		// The greedy pattern strips everything up to the last space, leaving minutes and seconds:
		// 5:30 gives 1000 × (60 × 5 + 30) = 330000 ms.
		String[] left = shown.replaceAll(".* ", "").split(":");
		return 1000L * (60 * Integer.parseInt(left[0]) + Integer.parseInt(left[1]));
	}

	@Test
	public void anInterstitialIsAskedForAfterPageSizePlaysWithoutANumber() throws Exception {
		play(songs, 0);
		AppUtils.currentPage = AppUtils.pageSize - 1;
		main.findViewById(R.id.imgBtnNext).performClick();
		idleFor(100);
		assertEquals(0, AppUtils.currentPage);
	}
}
