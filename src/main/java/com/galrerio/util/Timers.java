/*
 * Holds shared static handlers and timers so that a TimerTask running on a Timer thread can pass
 * work back to a handler's thread by sending it an empty message.
 */
package com.galrerio.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class Timers {
    /**
     * Must be assigned before a HandlerTask with the matching id runs; a null handler makes run
     * throw, and the exception is caught and printed.
     */
    public static Handler primaryHandler;
    public static Handler secondaryHandler;
    public static Handler handler;

    public static Timer scheduledTimer = new Timer();
    public static Timer delayedTimer = new Timer();

    // Posts an empty message to the handler selected by id (0 = primary, 1 = secondary).
    public static class HandlerTask extends TimerTask {
        int handlerId;

        public HandlerTask(int handlerId_) {
            handlerId = handlerId_;
        }

        @Override
        public void run() {
            try {
                Handler target;
                Message message;
                if (handlerId == 0) {
                    target = primaryHandler;
                    message = primaryHandler.obtainMessage();
                } else {
                    // Ids other than 0 and 1 send nothing.
                    if (handlerId != 1)
                        return;
                    target = secondaryHandler;
                    message = secondaryHandler.obtainMessage();
                }
                target.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
