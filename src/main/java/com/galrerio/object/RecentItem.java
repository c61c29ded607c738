package com.galrerio.object;

import com.galrerio.network.DownloadTask;

/**
 * Has no constructor, so media and owner start as null and timestamp as 0.
 */
public class RecentItem {
    public MediaObj media;
    public long timestamp;
    public DownloadTask owner;
}
