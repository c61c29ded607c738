/*
 * Turns media-button key events and the notification's custom action strings into PlayerControls
 * calls. The delete action instead takes the song service out of the foreground, removing its
 * notification, and then stops it. An action that matches no branch is ignored, as is a key code
 * with no case.
 */
package com.galrerio.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the notification's buttons (com.audioplayer.previous/next/play/pause/delete) and the
 * media button, and hands each to PlayerControls. Delete stops the service and its notification.
 */
public class NotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Each press sends a down and an up event; only the down event acts.
			if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN)
				return;
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// A play/pause key toggles according to PlayerState.paused: when paused it plays,
				// otherwise it pauses.
				if (PlayerState.paused)
					PlayerControls.play(context);
				else
					PlayerControls.pause(context);
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				PlayerControls.play(context);
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				PlayerControls.pause(context);
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				PlayerControls.next(context);
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				PlayerControls.previous(context);
				break;
			}
		} else if ("com.audioplayer.play".equals(action)) {
			PlayerControls.play(context);
		} else if ("com.audioplayer.pause".equals(action)) {
			PlayerControls.pause(context);
		} else if ("com.audioplayer.next".equals(action)) {
			PlayerControls.next(context);
		} else if ("com.audioplayer.previous".equals(action)) {
			PlayerControls.previous(context);
		} else if ("com.audioplayer.delete".equals(action)) {
			// instance may be null when the service is not running; stopService is still sent
			// either way.
			if (SongService.instance != null)
				SongService.instance.stopForeground(true);
			context.stopService(new Intent(context, SongService.class));
		}
	}

	/**
	 * Returns this receiver's own class object.
	 */
	public Class<?> getReceiverClass() {
		return NotificationBroadcast.class;
	}
}
