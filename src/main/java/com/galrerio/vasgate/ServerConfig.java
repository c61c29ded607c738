/*
 * Plain holder with public fields; cacheSeconds starts at 60 * 60 = 3600 and enabled at false.
 */
package com.galrerio.vasgate;

public class ServerConfig {
    public String title;
    public String imageUrl;
    public String link;
    public String key;
    public int cacheSeconds = 60 * 60;
    public boolean enabled ;
}
