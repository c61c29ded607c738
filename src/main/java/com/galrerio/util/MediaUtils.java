/*
 * Reads and changes the device's MediaStore audio data: it loads songs and playlists into MediaObj
 * and Album objects, appends songs to playlists, creates and deletes playlists, and decodes album
 * art. Both song loaders fill MediaObj fields the same way, with mediaId holding the audio id that
 * containsSong compares. The tracks that loadPlaylists fills are therefore what savePlaylist
 * checks to skip duplicates. Playlist changes report back through StatusListener.onStatus. Small
 * helpers format durations, show toasts, check SDK levels and look for a running service.
 */
package com.galrerio.util;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;
import android.widget.Toast;

import com.galrerio.listener.StatusListener;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
	static String TAG = "UtilFunctions";

	/**
	 * Base URI for album art; appending an album id gives the art entry for that album.
	 */
	public final static Uri ALBUM_ART_URI = Uri
			.parse("content://media/external/audio/albumart");

	/**
	 * Returns the decoded art for albumArtId, or null when there is none or anything fails. Errors
	 * are caught as well as exceptions, so a decode that runs out of memory also yields null. A
	 * null albumArtId fails on unboxing and also returns null.
	 */
	public static Bitmap getAlbumArt(Context context, Long albumArtId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = null;
		try {
			Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI,
					albumArtId);

			ParcelFileDescriptor pfd = context.getContentResolver()
					.openFileDescriptor(albumArtUri, "r");

			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
				pfd.close();
			}
		} catch (Error | Exception ee) {
		}

		return bm;
	}

	/**
	 * Fills album.tracks from the members of the playlist whose id is album.id, replacing any list
	 * already there.
	 */
	static Album loadPlaylistSongs(Context context, Album album) {
		String[] proj = new String[] { Playlists.Members.AUDIO_ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.COMPOSER };
		// Queries all columns of the member rows of playlist album.id on external storage, in
		// provider order.
		Cursor cur = context.getContentResolver().query(
				Playlists.Members.getContentUri("external", album.id), null,
				null, null, null);

		album.tracks = new ArrayList<>();
		while (cur.moveToNext()) {
			MediaObj mediaObj = new MediaObj();
			// AUDIO_ID, not the member row's own _ID, becomes mediaId, so these ids match those
			// from loadAllSongs and containsSong can compare them.
			long songId = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));

			String songName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));

			String artist = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));

			String albumName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));

			long duration = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION));

			String linkMusic = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DATA));

			long albumId = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

			String composer = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

			// The album name goes to offlineTitle, the duration in milliseconds to listenCount,
			// the file path to offlineName and the album id to size.
			mediaObj.mediaId = songId;
			mediaObj.title = songName;
			mediaObj.offlineTitle = albumName;
			mediaObj.offlineArtist = artist;
			mediaObj.listenCount = (int) duration;
			mediaObj.offlineName = linkMusic;
			mediaObj.size = albumId;

			mediaObj.type = MediaObj.Kind.songOffline;

			album.tracks.add(mediaObj);
		}
		cur.close();

		return album;
	}

	/**
	 * Formats milliseconds as mm:ss, or as h:mm:ss once an hour is reached; hours are neither
	 * zero-padded nor wrapped. For example, 3725000 gives sec 5, min 2 and hour 1, so "1:02:05",
	 * and 65000 gives "01:05". Exactly 0 gives "--:--".
	 */
	public static String formatDuration(long pos) {
		if (pos == 0) {
			return "--:--";
		}

		long sec = pos / 1000 % 60;
		long min = pos / (1000 * 60) % 60;
		long hour = pos / (1000 * 60 * 60);

		String strMin = "";
		String strSec = "";
		String strHour = "";

		if (sec < 10) {
			strSec = "0";
		}

		strSec += sec;

		if (min < 10) {
			strMin = "0";
		}

		strMin += min;

		strHour += hour;

		String result = "";
		if (hour > 0)
			result += strHour + ":";

		result += strMin + ":" + strSec;
		return result;
	}

	/**
	 * Appends the songs not already in album.tracks, matched by id, and reports status 1 only if
	 * nothing threw. album.tracks must already be loaded.
	 */
	public static void savePlaylist(Context context, StatusListener listener,
			Album album, List<MediaObj> songs) {
		try {
			ContentResolver resolver = context.getContentResolver();

			int playOrder = 1;

			Uri uri = null;

			// An id of -1 leaves uri null; a real playlist id gets that playlist's members URI.
			if (album.id == -1) {
				uri = null;
			} else {
				uri = Playlists.Members.getContentUri("external",
						album.id);

				// Sorting PLAY_ORDER descending puts the highest order first, so new songs
				// continue after it. With orders 1 to 4 already present, the next insert gets 5.
				// An empty playlist or a null cursor keeps the starting value of 1.
				Cursor order = resolver.query(
						uri,
						new String[] { Playlists.Members.PLAY_ORDER }, null,
						null, Playlists.Members.PLAY_ORDER + " DESC ");
				if (order != null) {
					if (order.moveToFirst()) {
						playOrder = order.getInt(0) + 1;
					}
					order.close();
				}
			}

			Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", uri));
			int N = songs.size();
			ContentValues[] rows = new ContentValues[N];
			ContentProviderClient cpc = resolver
					.acquireContentProviderClient(uri);

			for (int i = 0; i < N; i++) {
				// Songs already in album.tracks are skipped; their rows entries stay null and they
				// use no play-order number.
				if (!containsSong(album.tracks, songs.get(i))) {
					rows[i] = new ContentValues();
					rows[i].put(Playlists.Members.AUDIO_ID, songs.get(i).mediaId);
					rows[i].put(Playlists.Members.PLAY_ORDER, playOrder++);

					resolver.insert(uri, rows[i]);
				}
			}

			cpc.release();

			// Reached only when nothing threw. On failure the stack trace is printed and the
			// listener is not called.
			listener.onStatus(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Returns true if a service with the given class name is currently running.
 */
	public static boolean isServiceRunning(String serviceClassName, Context context){
		
	    final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE puts no cap on how many running services are returned.
	    final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    
	    boolean isRunning = false;

	    // Keeps scanning after a match; the result is true if any entry's class name equals
	    // serviceClassName exactly.
	    for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
	        if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
	            isRunning = true;
	        }
	    }

	    return isRunning;
	}
	/**
	 * Same mediaId match as DialogUtils.isInList; savePlaylist uses it to skip songs already in
	 * the playlist.
	 */
	static boolean containsSong(List<MediaObj> songs, MediaObj media) {
		for (int i = 0; i < songs.size(); i++) {
			if (media.mediaId == songs.get(i).mediaId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the playlist's member rows and then the playlist's own row, then passes the caller's
	 * status value to the listener unchanged.
	 */
	public static void deletePlaylist(Context context, StatusListener listener, int status, long playlist) {
		
        ContentResolver resolver = context.getContentResolver();

        // Delete the records
        resolver.delete(Playlists.Members.getContentUri("external", playlist), null, null);

        // Delete the playlist entry itself
        String where = Playlists._ID+"="+playlist;
        resolver.delete(Playlists.EXTERNAL_CONTENT_URI, where, null);
        
        listener.onStatus(status);
	}
	
	/**
	 * Inserts a playlist named playListName only when findPlaylistId finds none. The listener
	 * hears status only in that case, so a duplicate name produces no callback.
	 */
	public static void createPlaylist(Context context, StatusListener listener, int status, String playListName){
		ContentResolver resolver = context.getContentResolver();

		int playListId = findPlaylistId(context, playListName);
		
		if(playListId==-1){
			ContentValues values = new ContentValues(1);

			values.put(Playlists.NAME, playListName);
			
			Uri uri = resolver.insert(
					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
			
			listener.onStatus(status);
		}
	}
	
	public static int findPlaylistId(Context context, String name){
		String[] cols = { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME };

		// Doubling single quotes keeps the name inside the SQL string literal: Tom's becomes name=
		// 'Tom''s'.
		name = name.replace("'", "''");
		String whereVal = "name= '"+name+"'";
		
		boolean found = false;
	    CursorLoader loader = new CursorLoader(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cols, whereVal, null, null);
	    // loadInBackground runs the query on the calling thread and returns once it is done.
	    Cursor cursor = loader.loadInBackground();
	    int playListId = -1;
	    if(cursor.moveToFirst()){
	    	playListId = cursor.getInt(0);
	    	found = true;
	    }
	    cursor.close();
	    
	    // Gives the id of the first matching row, or -1 when no playlist has exactly that name.
	    return found?playListId:-1;
	}
	/**
	 * Shows a long toast; any exception from creating or showing it is ignored.
	 */
	public static void showToast(Context context, String msg){
		try {
			
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Check if Jelly Bean or later.
	 */
	public static boolean isJellyBeanOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}
	/**
	 * Check if ICS or later.
	 */
	public static boolean isIceCreamSandwichOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	/**
	 * Reads every MediaStore audio row flagged as music into a new MediaObj list, with the album
	 * art as thumbnail. Returns null if the query returns null, and an empty list when there are
	 * no rows.
	 */
	static public ArrayList<MediaObj> loadAllSongs(Context context) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		Cursor cur = context.getContentResolver().query(uri, null, selection,
				null, null);
		if (cur == null)
			return null;
		ArrayList<MediaObj> songArray = new ArrayList<MediaObj>();
		Bitmap bm = null;

		while (cur.moveToNext()) {
			MediaObj mediaObj = new MediaObj();
			long songId = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Media._ID));

			String songName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));

			String artist = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));

			String albumName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));

			long duration = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION));

			String linkMusic = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DATA));

			long albumId = cur.getLong(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

			String composer = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

			Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI,
			        albumId);
			
			// Reset for each song so a failed load cannot carry the previous song's art over.
			// Missing art throws FileNotFoundException and leaves thumbnail null.
			bm = null;
			    try {
			        // Each decoded bitmap stays referenced from its MediaObj, so every song with
			        // art keeps one bitmap in memory.
			        bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
			    } catch (FileNotFoundException exception) {
			        exception.printStackTrace();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }

			// The field layout matches loadPlaylistSongs, so objects from both loaders can be
			// compared by mediaId.
			mediaObj.mediaId = songId;
			mediaObj.title = songName;
			mediaObj.offlineTitle = albumName;
			mediaObj.offlineArtist = artist;
			mediaObj.listenCount = (int) duration;
			mediaObj.offlineName = linkMusic;
			mediaObj.size = albumId;
			mediaObj.type = MediaObj.Kind.songOffline;
			mediaObj.thumbnail = bm;
			
			songArray.add(mediaObj);
		}

		cur.close();

		Log.d("SIZE", "SIZE: " + songArray.size());
		return songArray;
	}
	
	/**
	 * Reads each playlist's id and name, casting the id to int. It then fills each playlist's
	 * tracks through loadPlaylistSongs, which runs one members query per playlist.
	 */
	public static ArrayList<Album> loadPlaylists(Context context){
		
		String[] cols = { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME };

		CursorLoader loader = new CursorLoader(context,
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cols,
				null, null, null);
		Cursor cursor = loader.loadInBackground();

		ArrayList<Album> playlists = new ArrayList<Album>();
		while (cursor.moveToNext()) {
			Album playlist = new Album();
			String name = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Audio.Playlists.NAME));
			long id = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Playlists._ID));
			playlist.name = name;
			playlist.id = (int) id;

			playlists.add(playlist);
		}
		cursor.close();
		
		if(playlists.size()>0){
			for(int i=0; i<playlists.size(); i++){
				Album temp = playlists.get(i);
				// loadPlaylistSongs fills and returns the same Album, so set stores the object
				// already in that slot.
				playlists.set(i, loadPlaylistSongs(context, temp));
			}
		}

		return playlists;
	}
}
