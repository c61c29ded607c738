/*
 * Groups the songs, videos and albums of one chart; every list starts empty, so callers can add to
 * it at once.
 */
package com.galrerio.object;

import java.util.ArrayList;

public class Chart {
    public ArrayList<MediaObj> songs;
    public ArrayList<MediaObj> videos;
    public ArrayList<Album> albums;

    public Chart() {
        songs = new ArrayList<>();
        videos = new ArrayList<>();
        albums = new ArrayList<>();
    }
}
