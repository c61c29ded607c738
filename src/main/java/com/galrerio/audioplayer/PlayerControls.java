/*
 * Static entry points that change the shared playback state in PlayerState and signal the playback
 * side by posting messages to its Handlers. Track moves (previous, next, random) act only while
 * SongService is running: they clear paused, update currentIndex and then post an empty message to
 * songHandler. Play and pause set the paused flag, start the service if it is not running, and
 * post a status string to statusHandler. Seeking posts the target position to seekHandler. The
 * repeat-mode setters store the chosen mode and show a short toast.
 */
package com.galrerio.audioplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.galrerio.MyApplication;
import com.galrerio.audioplayer.PlayerState.RepeatMode;
import com.galrerio.util.MediaUtils;

import java.util.Random;

import plus.app.tgn.R;

public class PlayerControls {
	static String label = "Controls";
	static int counter = 0;
	static long lastTimestamp = 0;

	/**
	 * The message carries no payload, so every caller in this class assigns the new currentIndex
	 * before calling this.
	 */
	static void notifySongChanged() {
		Log.e("change ms song", "number " + PlayerState.currentIndex);
		PlayerState.songHandler.sendMessage(PlayerState.songHandler.obtainMessage(0, null));
	}

	/**
	 * seekTo is autoboxed to an Integer and sent as the message obj, with what set to 0.
	 */
	public static void sendPosition(int seekTo) {
		PlayerState.seekHandler.sendMessage(PlayerState.seekHandler.obtainMessage(0, seekTo));
	}

	/**
	 * Steps back and wraps. With 5 songs, index 3 becomes 2, and index 0 (or any negative index)
	 * becomes 5 - 1 = 4.
	 */
	public static void previous(Context context) {
		if (PlayerState.isBusy)
			return;
		// check service is running
		if (!MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance()))
			return;
		// paused is cleared before the empty-playlist check, so it is reset even when no song is
		// selected.
		PlayerState.paused = false;

		// check playlist is not empty
		if (PlayerState.playlist.size() > 0) {
			int index = 0;
			// check current index
			if (PlayerState.currentIndex > 0) {
				index = PlayerState.currentIndex;
			} else {
				index = PlayerState.playlist.size();
			}

			index--;
			PlayerState.currentIndex = index;

			notifySongChanged();
		}
	}

	/**
	 * Unlike previous and next, this ignores isBusy.
	 */
	public static void playRandom(Context context) {

		// check service is running
		if (!MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance()))
			return;
		PlayerState.paused = false;
		// check playlist is not empty
		if (PlayerState.playlist.size() == 0)
			return;

		PlayerState.currentIndex = randomIndex();

		notifySongChanged();
	}

	/**
	 * Callers ensure the playlist is non-empty. With two or more songs, it keeps drawing until the
	 * result differs from currentIndex, so the same song never plays twice in a row. A
	 * currentIndex outside the range accepts the first draw.
	 */
	static int randomIndex() {
		Random rand = new Random();
		int randomNum = 0;
		// a single song has no other index to pick
		if (PlayerState.playlist.size() == 1)
			return 0;
		do {
			randomNum = rand.nextInt(PlayerState.playlist.size());
		} while (randomNum == PlayerState.currentIndex);
		return randomNum;
	}

	/**
	 * Steps forward and wraps. With 5 songs, index 2 becomes 3, and index 4 (or any index past the
	 * end) becomes 0.
	 */
	public static void next(Context context) {
		if (PlayerState.isBusy)
			return;
		// check service is running
		if (!MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance()))
			return;

		PlayerState.paused = false;

		// check playlist is not empty
		if (PlayerState.playlist.size() > 0) {

			int index = 0;
			if (PlayerState.currentIndex < PlayerState.playlist.size() - 1) {
				index = PlayerState.currentIndex + 1;
			} else {
				index = 0;
			}
			PlayerState.currentIndex = index;
			notifySongChanged();

		}
	}

	/**
	 * ALL has no branch of its own and keeps the initial label, which also covers a null mode.
	 */
	public static void setRepeatMode(Context context, RepeatMode mode) {
		PlayerState.repeatMode = mode;
		String text = "lặp toàn bộ";
		if (mode == RepeatMode.ONE)
			text = "lặp một";
		else if (mode == RepeatMode.SHUFFLE) {
			text = "shuffle";
		} else if (mode == RepeatMode.OFF) {
			text = "không lặp";
		}

		Toast toast = Toast.makeText(context, text, 100);
		toast.show();
	}

	/**
	 * Does nothing while isBusy. The service is started before the status text is posted.
	 */
	public static void play(Context context) {
		if (!PlayerState.isBusy) {
			PlayerState.paused = false;
			ensureServiceRunning();
			sendStatusText(context.getResources().getString(R.string.play));
		}
	}

	public static void pause(Context context) {
		if (!PlayerState.isBusy) {
			PlayerState.paused = true;
			ensureServiceRunning();
			sendStatusText(context.getResources().getString(R.string.pause));

		}
	}

	/**
	 * Any exception from posting is swallowed, including the NullPointerException thrown while
	 * statusHandler is unassigned.
	 */
	private static void sendStatusText(String s) {
		try {
			PlayerState.statusHandler.sendMessage(PlayerState.statusHandler.obtainMessage(0, s));
		} catch (Exception e) {
		}
	}

	static void ensureServiceRunning() {
		if (!MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {
			Intent iService = new Intent(MyApplication.getInstance(), SongService.class);
			MyApplication.getInstance().startService(iService);
		}
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String result = null;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pInfo.versionName;
			Log.e("versionname", result);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the same label mapping as setRepeatMode, but stores to albumRepeatMode and appends "
	 * Album" to the toast.
	 */
	public static void setAlbumRepeatMode(Context context, RepeatMode albumRepeatMode) {
		PlayerState.albumRepeatMode = albumRepeatMode;
		String text = "lặp toàn bộ";
		if (albumRepeatMode == RepeatMode.ONE)
			text = "lặp một";
		else if (albumRepeatMode == RepeatMode.SHUFFLE) {
			text = "shuffle";
		} else if (albumRepeatMode == RepeatMode.OFF) {
			text = "không lặp";
		}

		Toast toast = Toast.makeText(context, text + " Album", 100);
		toast.show();
	}

}
