/*
 * ListView adapter that renders songs through SongItemView rows it creates itself. In
 * SONG_IN_PLAYLIST_USER mode a row is bound against the album or playlist collection; in every
 * other mode it is bound from the songs list. A null context falls back to the main activity, then
 * to the application.
 */
package com.galrerio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityMain;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.views.SongItemView;

import java.util.ArrayList;

public class SongListAdapter extends BaseListAdapter {

    ArrayList<MediaObj> songs;

    boolean  multiSelect = false;

    SongItemView.ItemMode displayMode;

    /**
     * Set only by the album constructor. The list constructor leaves it null.
     */
    Album collection;
    public SongListAdapter(Context context, ArrayList< MediaObj> songs, boolean multiSelect, SongItemView.ItemMode displayMode) {
        this.displayMode = displayMode;
        this.songs = songs;
        this.multiSelect = multiSelect;
        // Fallback order is the given context, then ActivityMain.mainInstance, then the
        // application instance.
        if(context == null) context = ActivityMain.mainInstance;
        if(context == null) context = MyApplication.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SongListAdapter(Context context, Album album, boolean multiSelect, SongItemView.ItemMode displayMode) {
        this.displayMode = displayMode;
        // Holds the album's own track list, so changes to album.tracks show up here.
        this.songs = album.tracks;
        this.collection = album;
        this.multiSelect = multiSelect;
        if(context == null) context = ActivityMain.mainInstance;
        if(context == null) context = MyApplication.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
        Log.e("Adapter ListSong", ""+collection);
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setSongs(ArrayList<MediaObj> objects) {
        songs = objects;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if(songs == null) return 0;
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            // The cast below relies on recycled views coming from this adapter, which only creates
            // SongItemView rows.
            convertView = new SongItemView(context);
        }

        // Playlist mode binds by position against collection, and other modes against the songs
        // list.
        if(displayMode == SongItemView.ItemMode.SONG_IN_PLAYLIST_USER){
            ((SongItemView)convertView).bindPlaylist(null, collection, position, displayMode);
        }else{
            ((SongItemView)convertView).bindMedia(position, null, songs, displayMode);
        }

        return convertView;
    }
}
