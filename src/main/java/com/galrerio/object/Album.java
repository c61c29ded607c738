/*
 * Holds an album or playlist with its artists and tracks, and derives display text and a cover
 * image from them. getCoverUrl tries the album's own image first, then the artists' images, then
 * each track through MediaObj.getImageUrl.
 */
package com.galrerio.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {
    public int id;
    public String imageUrl;
    public String name;
    public String songCount;
    public String friendlyUrl;
    public String releaseDate;
    public int listenCount;
    public String description;
    public ArrayList<Artist> artists;
    public ArrayList<MediaObj> tracks;
    public boolean isAlbum;

    /**
     * Both lists start empty, so the helpers below can loop over them without null checks.
     */
    public Album() {
        isAlbum = false;
        artists = new ArrayList<>();
        tracks = new ArrayList<>();
    }

    private boolean isBlank(String source){
        return source == null || source.equals("");
    }

    /**
     * Joins names with " ft ", so artists A and B give "A ft B"; an empty list gives the fixed
     * placeholder text.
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

    public String getCoverUrl(){
        if (this.imageUrl != null && !this.imageUrl.equals("")) return this.imageUrl;
        String url = "";
        // This loop does not stop early, so the last artist with a non-empty image wins.
        for (int i = 0; i < this.artists.size(); i++){
            Artist artist = this.artists.get(i);
            if (artist.imageUrl != null && !artist.imageUrl.equals(""))
                url = artist.imageUrl;
        }
        if (url.equals("")){
            // Stops at the first track whose image url is non-empty.
            for (int i = 0; i < this.tracks.size(); i++){
                // MediaObj.getImageUrl never returns null, so calling equals on its result cannot
                // throw.
                url = this.tracks.get(i).getImageUrl();
                if (!url.equals(""))
                    break;
            }
        }
        return url;
    }
}
