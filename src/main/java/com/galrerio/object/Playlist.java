package com.galrerio.object;

import java.util.ArrayList;

/**
 * The song, video, album and artist lists start empty rather than null.
 */
public class Playlist {
    public ArrayList<MediaObj> songs;
    public ArrayList<MediaObj> videos;
    public ArrayList<Album> albums;
    public ArrayList<Artist> artists;

    public Playlist() {
        songs = new ArrayList<>();
        videos = new ArrayList<>();
        albums = new ArrayList<>();
        artists = new ArrayList<Artist>();
    }
}
