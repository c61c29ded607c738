/*
 * Describes one suggested item whose type string says whether it is a song, video or album; the
 * constructor fills media and album with empty objects so neither starts null.
 */
package com.galrerio.object;

public class Suggestion {
    public int id;
    public String type;
    public String imageUrl;
    public String position;
    public String url;
    public int status;
    public int mediaId;
    public int rank;
    public MediaObj media;
    public Album album;

    public Suggestion() {
        media = new MediaObj();
        album = new Album();
    }

    /**
     * The type tests match case exactly and throw NullPointerException if type was never set.
     */
    public boolean isSong(){
        return type.equals("Song");
    }

    public boolean isVideo(){
        return type.equals("Video");
    }

    public boolean isAlbum(){
        return type.equals("Album");
    }
}
