/*
 * Describes one playable file of a media item; the format tests compare exact lowercase strings
 * and return false when format is null.
 */
package com.galrerio.object;

public class MediaFile {
    public long fileSize;
    public String format;
    public String duration;
    public String url;
    public String quality;

    public boolean isMp4(){
        return "mp4".equals(format);
    }

    public boolean isMp3(){
        return "mp3".equals(format);
    }
}
