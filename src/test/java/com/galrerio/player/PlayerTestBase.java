/*
 * Prepares each player test: the shadow player rejects calls made in the wrong state, the repeat
 * mode starts at ALL and playback as paused, and the main screen is opened once its home song list
 * holds more than two songs. Playback goes through play, which calls the main screen's static
 * playSongs and then builds the service from the intent Robolectric recorded. player reads that
 * service's private media player by reflection, and idleFor is how tests move the main looper's
 * clock.
 */
package com.galrerio.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import plus.app.tgn.R;

/** Opens the main screen with its song lists, every media file lasting a minute; the host starts the services the app asks for. */
public abstract class PlayerTestBase extends AppTest {
	/**
	 * Length in milliseconds of every media file, given to the shadow player below; progress
	 * percentages are taken against it.
	 */
	static final int LENGTH = 60000;
	ActivityMain main;
	ArrayList<MediaObj> songs;
	SongService service;
	ServiceController<SongService> serviceController;

	@Before
	public void openMain() throws Exception {
		// Each data source reports LENGTH as its duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		// as a device's player does, a call in the wrong state is an error
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Static player state carries over between tests, so each test starts from repeat ALL and
		// a paused player.
		PlayerState.repeatMode = PlayerState.RepeatMode.ALL;
		PlayerState.paused = true;
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Tests use songs up to index 2, so more than two must have loaded; songs copies the list,
		// though the song objects themselves are shared with the home list.
		waitFor(() -> AppUtils.homeContent.songs.size() > 2);
		songs = new ArrayList<>(AppUtils.homeContent.songs);
	}

	/** Plays as a list tap does. */
	void play(ArrayList<MediaObj> list, int index) throws Exception {
		// The 1100 ms of idling after the service starts lets the song prepare and begin.
		ActivityMain.playSongs(list, index, main, false, false);
		startRequestedService();
		idleFor(1100);
	}

	/**
	 * Builds the song service from the next service intent the app started, unless none was
	 * started or a service already exists. It then registers the service as running so the app's
	 * ActivityManager check finds it. getNextStartedService consumes the intent even when the
	 * method returns early.
	 */
	void startRequestedService() {
		Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		if (started == null || service != null)
			return;
		serviceController = Robolectric.buildService(SongService.class, started);
		service = serviceController.create().startCommand(0, 1).get();
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(main, SongService.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Reads the service's private mediaPlayer field on each call, so it returns whatever player
	 * the service holds right now.
	 */
	MediaPlayer player() throws Exception {
		Field f = SongService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(service);
	}

	void finishSong() throws Exception {
		finishSong((ProgressBar) main.findViewById(R.id.prbPlaying));
	}

	/** Moves the song to its last second; the service's once-a-second poll sees it near the end on the resumed screen's bar, then it finishes. */
	void finishSong(ProgressBar bar) throws Exception {
		// Reset first so a high value left from an earlier song cannot satisfy the wait; 59000 of
		// 60000 ms is about 98 percent, above the 97 looked for.
		bar.setProgress(0);
		player().seekTo(LENGTH - 1000);
		waitFor(() -> bar.getProgress() >= 97);
		idleFor(1500);
	}

	/**
	 * Sends a down, two moves and an up 10 ms apart from the view's center, moving by half of dy
	 * and then all of it; a negative dy drags upward.
	 */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
