package com.galrerio.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Artist implements Serializable {
    public String imageUrl;
    public String name;
    public String friendlyUrl;
    public int followerCount;
    public int id;
    public String description;
    public ArrayList<MediaObj> songs;
    public ArrayList<Album> albums;
    public ArrayList<MediaObj> videos;

    /**
     * Lists start empty. imageUrl, name, friendlyUrl and description start as null, and the counts start at 0.
     */
    public Artist() {
        songs = new ArrayList<>();
        albums = new ArrayList<>();
        videos = new ArrayList<>();
    }
}
