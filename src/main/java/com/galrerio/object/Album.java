package com.galrerio.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {
    public int id;
    public String imageUrl;
    public String artistName;
    public String description;
    public String label;
    public String releaseDate;
    public int trackCount;
    public String genre;
    public ArrayList<Artist> artists;
    public ArrayList<MediaObj> tracks;
    public boolean explicit;

    public Album() {
        explicit = false;
        artists = new ArrayList<>();
        tracks = new ArrayList<>();
    }

    private boolean isBlank(String source){
        return source == null || source.equals("");
    }

    /**
     * Joins artist names with " ft ". An empty list, or one whose names join to "", gives the
     * fixed placeholder text.
     */
    public String getArtistNames() {
        String artists = "";
        int count = 0;
        for (Artist artist: this.artists) {
            if (count != 0) artists += " ft ";
            artists += artist.name;
            count++;
        }
        if (isBlank(artists))
            artists = "Đang cập nhật";
        return artists;
    }

    /**
     * Returns "" when imageUrl is empty and nothing is found among the artists and tracks.
     */
    public String getCoverUrl(){
        if (this.imageUrl != null && !this.imageUrl.equals("")) return this.imageUrl;
        String name = "";
        for (int i = 0; i < this.artists.size(); i++){
            Artist artist = this.artists.get(i);
            if (artist.alias != null && !artist.alias.equals(""))
                name = artist.alias;
        }
        if (name.equals("")){
            // Stops at the first track whose artist name is non-empty.
            for (int i = 0; i < this.tracks.size(); i++){
                name = this.tracks.get(i).getArtistName();
                if (!name.equals(""))
                    break;
            }
        }
        return name;
    }
}
