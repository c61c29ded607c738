package com.galrerio.object;

/**
 * Has no constructor, so every field stays null until it is assigned.
 */
public class Metadata {
    public String name;
    public String artworkUrl;
    public String url;
}
