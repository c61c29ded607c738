// Stand-in for the device's media database (authority "media"): the external audio, playlist and
// playlist-member tables that MediaUtils queries, inserts into and deletes from, in an in-memory
// SQLite database; a member row reads with its song's columns. Songs here have no album art.
// Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps each URI to a table by its path alone, so the volume name is ignored. Members queries read
 * the member_songs view, and the playlist id from a members URI becomes the first selection
 * argument, or the inserted row's playlist_id.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key, title text, artist text, album text, duration integer,"
                + " _data text, album_id integer, composer text, is_music integer default 1)");
        db.execSQL("create table playlists (_id integer primary key, name text)");
        db.execSQL("create table members (_id integer primary key, playlist_id integer, audio_id integer, play_order integer)");
        db.execSQL("create view member_songs as select members._id as _id, playlist_id, audio_id, play_order, title, artist,"
                + " album, duration, _data, album_id, composer from members join audio on audio._id = audio_id");
        return true;
    }

    /** "audio", "playlists" or "members" for .../audio/media, .../audio/playlists and .../audio/playlists/N/members. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(2).equals("media"))
            return "audio";
        if (path.size() == 3 && path.get(2).equals("playlists"))
            return "playlists";
        if (path.size() == 5 && path.get(2).equals("playlists") && path.get(4).equals("members"))
            return "members";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The selection, limited to the URI's playlist for its members (the first argument). */
    private static String where(Uri uri, String selection) {
        if (!table(uri).equals("members"))
            return selection;
        return selection == null ? "playlist_id = ?" : "playlist_id = ? and (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!table(uri).equals("members"))
            return selectionArgs;
        List<String> args = new ArrayList<String>();
        args.add(uri.getPathSegments().get(3));
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri).equals("members") ? "member_songs" : table(uri);
        return db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (table(uri).equals("members"))
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        long id = db.insert(table(uri), null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update always throws here, where the platform's media provider updates rows.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No album art: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the platform's media provider gives a MIME type for its media
        // URIs.
        return null;
    }
}
