package com.galrerio.object;

import com.galrerio.network.DownloadTask;

/**
 * Has no constructor, so media and owner start as null and progress as 0.
 */
public class DownloadItem {
    public MediaObj media;
    public long progress;
    public DownloadTask owner;
}
