/*
 * Collects a library's albums, featured albums, songs, videos and clips; featured albums are Album
 * objects, and every list starts empty.
 */
package com.galrerio.object;

import java.util.ArrayList;

public class Library {
    public ArrayList<Album> albums;
    public ArrayList<MediaObj> songs;
    public ArrayList<MediaObj> videos;
    public ArrayList<Album> featuredAlbums;
    public ArrayList<MediaObj> clips;

    public Library() {
        albums = new ArrayList<>();
        songs = new ArrayList<>();
        videos = new ArrayList<>();
        featuredAlbums = new ArrayList<>();
        clips = new ArrayList<>();
    }
}
