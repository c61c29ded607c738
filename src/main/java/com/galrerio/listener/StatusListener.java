package com.galrerio.listener;

public interface StatusListener {
    void onStatus(int message);
    void onPercent(int percent,int progress);
}
