package com.galrerio.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Artist implements Serializable {
    public String alias;
    public String name;
    public String bio;
    public int songCount;
    public int id;
    public String imageUrl;
    public ArrayList<MediaObj> songs;
    public ArrayList<Album> albums;
    public ArrayList<MediaObj> videos;

    /**
     * Lists start empty. Alias, name, bio and imageUrl start as null, and the counts start at 0.
     */
    public Artist() {
        songs = new ArrayList<>();
        albums = new ArrayList<>();
        videos = new ArrayList<>();
    }
}
