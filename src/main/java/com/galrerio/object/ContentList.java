/*
 * Gathers the lists that make up one content page: suggestions, albums, songs, videos, singles and
 * clips. Singles are held as Album objects and clips as MediaObj items, and every list starts
 * empty.
 */
package com.galrerio.object;

import java.util.ArrayList;

public class ContentList {
    public ArrayList<Suggestion> suggestions;
    public ArrayList<Album> albums;
    public ArrayList<MediaObj> songs;
    public ArrayList<MediaObj> videos;
    public ArrayList<Album> singles;
    public ArrayList<MediaObj> clips;

    public ContentList() {
        suggestions = new ArrayList<>();
        albums = new ArrayList<>();
        songs = new ArrayList<>();
        videos = new ArrayList<>();
        singles = new ArrayList<>();
        clips = new ArrayList<>();
    }
}
