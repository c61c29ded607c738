/*
 * Holds one search's results split by kind; playlists are Album objects, singers are Artist
 * objects, and every list starts empty.
 */
package com.galrerio.object;

import java.util.ArrayList;

public class SearchResults {
    public ArrayList<MediaObj> songs;
    public ArrayList<MediaObj> videos;
    public ArrayList<Album> playlists;
    public ArrayList<Artist> singers;

    public SearchResults() {
        songs = new ArrayList<>();
        videos = new ArrayList<>();
        playlists = new ArrayList<>();
        singers = new ArrayList<Artist>();
    }
}
