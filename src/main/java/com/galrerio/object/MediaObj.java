/*
 * Holds one song, video or clip with its sources, artists and play data, and can be passed between
 * Android components as a Parcelable. The display helpers derive text from several fields: image
 * URLs fall back to artist images, artist text joins names or uses the offline tags, and source
 * lookups pick the first mp3 or mp4 entry. writeToParcel and the Parcel constructor must change
 * together, because CREATOR rebuilds objects through that constructor.
 */
package com.galrerio.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelled fields are read in exactly the order they are written. The type, thumbnail, sources,
 * artists, itemType and timedLyrics fields are not parcelled, so a copy made from a parcel has null
 * or empty values for them.
 */
public class MediaObj implements Parcelable {
    public enum Kind {
        songOnline,
        songOffline,
        mv,
        clip;
    }
    /**
     * type starts null in both constructors, so it must be set before getTypeName is called, since
     * a switch on a null enum throws NullPointerException.
     */
    public Kind type;
    public long mediaId;
    public String title;
    public String friendlyUrl;
    public String imageUrl;
    public String albumName;
    public String lyrics;
    public int quality;
    public int listenCount;
    public int rank;
    public String lyricsUrl;
    public int playCount;
    public int likeCount;
    public String genre;
    public long timestamp;
    public Bitmap thumbnail;
    public ArrayList<MediaFile> sources;
    public List<Artist> artists;
    public boolean offline;
    public String description;
    public boolean premium;
    public String itemType;
    public String timedLyrics;
    public String offlineName;
    public String offlineArtist;
    public String offlineTitle;
    public long size;
    public boolean selected;
    /**
     * Lists start empty, so the loops in the helpers need no null checks.
     */
    public MediaObj() {
        this.offline = false;
        this.sources = new ArrayList<>();
        this.artists = new ArrayList<>();
        this.selected = false;
    }

    private boolean isBlank(String source){
        return source == null || source.equals("");
    }

    public String getImageUrl(){
        // Falls back to the image of the last artist that has a non-empty imageUrl, and otherwise
        // returns "".
        if (this.imageUrl != null && !this.imageUrl.equals("")) return this.imageUrl;
        String url = "";
        for (int i = 0; i < this.artists.size(); i++){
            Artist artist = this.artists.get(i);
            if (artist.imageUrl != null && !artist.imageUrl.equals(""))
                url = artist.imageUrl;
        }
        return url;
    }

    public String getDuration(){
        // A non-zero timestamp takes precedence and is returned as decimal text. Otherwise the
        // first source's duration is used, which may itself be null.
        if (this.timestamp != 0)
            return this.timestamp + "";
        else if (this.sources.size() > 0)
            return this.sources.get(0).duration;
        else
            return "";
    }

    /**
     * Defaults are set first, so the fields that are not parcelled keep them.
     */
    protected MediaObj(Parcel in) {
        this.offline = false;
        this.sources = new ArrayList<>();
        this.artists = new ArrayList<>();
        this.selected = false;
        mediaId = in.readLong();
        title = in.readString();
        friendlyUrl = in.readString();
        imageUrl = in.readString();
        albumName = in.readString();
        lyrics = in.readString();
        quality = in.readInt();
        listenCount = in.readInt();
        rank = in.readInt();
        lyricsUrl = in.readString();
        playCount = in.readInt();
        likeCount = in.readInt();
        genre = in.readString();
        timestamp = in.readLong();
        // Booleans travel as single bytes, where any nonzero value reads as true.
        offline = in.readByte() != 0;
        description = in.readString();
        premium = in.readByte() != 0;
        offlineName = in.readString();
        offlineArtist = in.readString();
        offlineTitle = in.readString();
        size = in.readLong();
        selected = in.readByte() != 0;
    }

    /**
     * Android uses this field to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<MediaObj> CREATOR = new Creator<MediaObj>() {
        @Override
        public MediaObj createFromParcel(Parcel in) {
            return new MediaObj(in);
        }

        @Override
        public MediaObj[] newArray(int size) {
            return new MediaObj[size];
        }
    };

    /**
     * Offline songs use offlineArtist, or offlineTitle when that is blank. Other items join artist
     * names, so artists "A" and "B,C" give "A ft B ft C", and an empty list gives the fixed
     * placeholder text.
     */
    public String getArtistsText() {
        if (type == Kind.songOffline){
            return this.isBlank(offlineArtist) ? offlineTitle : offlineArtist;
        }

        String artists = "";
        for (int i = 0; i < this.artists.size(); i++) {
            if (i > 0) artists += " ft ";
            artists += this.artists.get(i).name;
        }
        if (isBlank(artists))
            artists = "Đang cập nhật";
        // Commas inside names are turned into separators too.
        if (artists.contains(","))
            artists = artists.replace(",", " ft ");
        return artists;
    }

    /**
     * Returns true as soon as any source is mp4.
     */
    public boolean hasVideoSource() {
        for (int i = 0; i < this.sources.size(); i++) {
            if (this.sources.get(i).isMp4()) return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the first mp3 source, or null if there is none.
     */
    public MediaFile getAudioSource() {
        for (int i = 0; i < this.sources.size(); i++) {
            if (this.sources.get(i).isMp3()) return this.sources.get(i);
        }
        return null;
    }

    /**
     * Uses the same mp4 test as hasVideoSource, so it returns non-null exactly when that method
     * returns true.
     */
    public MediaFile getVideoSource() {
        for (int i = 0; i < this.sources.size(); i++) {
            if (this.sources.get(i).isMp4()) return this.sources.get(i);
        }
        return null;
    }

    /**
     * songOffline matches no case and falls through to "".
     */
    public String getTypeName(){
        switch (this.type){
            case mv: return "video";
            case clip: return "clip";
            case songOnline: return "song";
        }
        return "";
    }

    /**
     * Gives the title, which may be null.
     */
    @Override
    public String toString() {
        return this.title;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; adding a field means adding it
     * at the same point in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(title);
        dest.writeString(friendlyUrl);
        dest.writeString(imageUrl);
        dest.writeString(albumName);
        dest.writeString(lyrics);
        dest.writeInt(quality);
        dest.writeInt(listenCount);
        dest.writeInt(rank);
        dest.writeString(lyricsUrl);
        dest.writeInt(playCount);
        dest.writeInt(likeCount);
        dest.writeString(genre);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeString(description);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeString(offlineName);
        dest.writeString(offlineArtist);
        dest.writeString(offlineTitle);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
