/*
 * Supplies a ListView with one SongItemView row per Album in the held list. Each row is bound to
 * the status listener, its position and the display mode given at construction. A null list counts
 * as empty.
 */
package com.galrerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrerio.views.SongItemView;

import java.util.List;

public class PlaylistListAdapter extends BaseListAdapter {

    Context context;

    List<com.galrerio.object.Album> objects;

    SongItemView.ItemMode displayMode;

    com.galrerio.listener.StatusListener source;

    LayoutInflater inflater;

    public PlaylistListAdapter(Context context, com.galrerio.listener.StatusListener source, List<com.galrerio.object.Album> objects, SongItemView.ItemMode displayMode) {
        this.context = context;
        this.objects = objects;
        this.displayMode = displayMode;
        this.source = source;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. The list redraws after notifyDataSetChanged is called.
     */
    public void setObjects(List<com.galrerio.object.Album> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        if(objects == null) return 0;
        return objects.size();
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
        com.galrerio.object.Album playlist = objects.get(position);
        // A recycled row is reused as-is, so every row handed back must be a SongItemView.
        SongItemView itemView = convertView == null ? new SongItemView(context) : (SongItemView)convertView;
        itemView.bindPlaylistWithIndex(source, playlist, 0, position, displayMode);

        // The row's tag holds its Album, so code holding only the view can read it back.
        itemView.setTag(playlist);
        return itemView;
    }
}
