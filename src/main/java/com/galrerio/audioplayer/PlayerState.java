/*
 * Process-wide static playback state, read and written by PlayerControls and the cover fragments.
 * It holds the playlist, current index, pause and busy flags, repeat modes, and the Handlers used
 * to pass playback messages.
 */
package com.galrerio.audioplayer;

import android.os.Handler;

import com.galrerio.object.MediaObj;

import java.util.ArrayList;

/** Encapsulation of the state of the playback logic. */
public class PlayerState {
	public static enum RepeatMode {
		ALL, ONE, OFF, SHUFFLE
	};

	public static boolean paused = true;

	public static Handler statusHandler;
	public static Handler progressHandler;
	public static Handler songHandler;
	public static Handler seekHandler;
	public static Handler volumeHandler;
	public static Handler timerHandler;
	public static boolean isBusy;
	/**
	 * This is an index into playlist. PlayerControls keeps it within range when it moves.
	 */
	public static int currentIndex; // current index of song
	public static boolean isStarted = false;
	public static long duration;
	public static ArrayList<MediaObj> playlist = new ArrayList<MediaObj>();
	public static RepeatMode repeatMode = RepeatMode.ALL;
	public static RepeatMode albumRepeatMode = RepeatMode.ALL;

	/**
	 * The no-argument Handler binds to the Looper of whichever thread first loads this class, and
	 * throws if that thread has none.
	 */
	public static Handler mainHandler = new Handler();

}
