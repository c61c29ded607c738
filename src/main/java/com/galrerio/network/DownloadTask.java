/*
 * Downloads the audio of a DownloadItem's media to TGN/<title>.mp3 on external storage while
 * showing a progress notification. onPreExecute takes a partial wake lock. The background loop
 * then reads 1 KB chunks and publishes a percentage, which onProgressUpdate stores in progress.
 * Every two seconds, a Timer pushes that value to the notification, to target.progress and to
 * PlayerState.mainHandler, but only when it has changed. onPostExecute passes the result to
 * finishDownload, which stops the timer, frees the lock and reports success or failure. pause,
 * resume and cancelDownload act on the running loop through the paused flag and isCancelled.
 */
package com.galrerio.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.galrerio.MyApplication;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.object.MediaFile;
import com.galrerio.object.DownloadItem;
import com.galrerio.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import plus.app.tgn.R;

public class DownloadTask extends AsyncTask<DownloadItem, Object, Object> {
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set from the first item when the download starts and read by the timer and finishDownload,
     * so it is null before then.
     */
    DownloadItem target;
    String filePath;

    /**
     * Only the value album is checked: it puts every album download on notification id 0, while
     * other downloads use the media id.
     */
    String type;
    int notificationId = 0;
    private boolean paused = false;


    /**
     * Leaves type null, so the notification id is the media id.
     */
    public DownloadTask(Context context) {
        this.context = context;
        timer = new Timer();
    }

    public DownloadTask(Context context, String type) {
        super();
        this.context = context;
        timer = new Timer();
        this.type = type;
    }

    @Override
    protected Object doInBackground(DownloadItem... items) {
        return downloadFile(items);
    }

    /**
     * Uses only the first item. Returns null on success and a non-null error text on any failure;
     * finishDownload relies on that distinction.
     */
    protected String downloadFile(DownloadItem... params) {
        target = params[0];
        notificationId = (int) target.media.mediaId;
        if ("album".equals(type)) {
            notificationId = 0;
        }

        try {
            AppUtils.createStorageFolder("TGN");
            MediaFile audioSource = params[0].media.getAudioSource();
            // The file name is the media title, so two items with the same title write to one
            // path, and the later download replaces the file.
            filePath = Environment.getExternalStorageDirectory() + "/TGN/" + params[0].media.title + ".mp3";

            URL url = null;
            if (audioSource != null) {
                url = new URL(audioSource.url);
            }
            // With no audio source, the task ends before the notification builder exists.
            // finishDownload still cancels the timer and releases the lock, then stops at the null
            // builder inside its catch.
            if (url == null) {
                return "lỗi";
            }
            URLConnection connection = url.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();
            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(context, "download");

            notificationBuilder.setContentText("Đang tải...").setContentTitle(params[0].media.title)
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.icon);

            // The cover image is fetched at 100 by 100 on the worker thread before any audio is
            // read, which delays the start of the download.
            Bitmap avatar = AppUtils.loadBitmapFromUrl(target.media.getImageUrl(), 100, 100, context);
            notificationBuilder.setLargeIcon(avatar);
            // Notification channels exist from API 26; the id download must match the one given to
            // the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("download", "Channel",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId("download");
            }
            // Fires at once and then every 2000 ms. Comparing with lastProgress means that an
            // unchanged percentage, or a paused download, sends neither a notification nor a
            // handler message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (lastProgress != progress && !paused) {
                        notificationBuilder.setContentInfo(progress + "%")
                                .setProgress(100, progress, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        Log.d("download - push ", "" + notificationId);
                        lastProgress = progress;
                        target.progress = progress;
                        PlayerState.mainHandler.sendMessage(PlayerState.mainHandler.obtainMessage());
                    }
                }
            }, 0, 2000);
            // isCancelled is checked before each read, so cancel(false) ends the loop after the
            // current chunk; the partial file is then closed and left on disk.
            while (!isCancelled() && (count = input.read(data)) != -1) {
                // While paused, the thread sleeps in 100 ms steps, holding the chunk already read;
                // that chunk is still written after a resume or a cancel.
                while (paused && !isCancelled())
                    Thread.sleep(100);

                // Example: with fileLength 4000000 and total 1000000, the published value is 25.
                // total is a long, so total * 100 does not overflow on large files.
                total += count;
                // publishing the progress as an Integer[] so onProgressUpdate can cast it
                publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
            return "lỗi";
        }

        return null;
    }

    /**
     * progress is written on the UI thread by updateProgress and read by the timer thread;
     * lastProgress holds the last value pushed, so repeats are skipped.
     */
    int lastProgress;
    int progress;
    Timer timer;

    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * May run before the download reaches its notification setup, in which case
     * notificationManager is still null and only the timer and the task are stopped. cancel(false)
     * does not interrupt the worker; the read loop notices isCancelled instead.
     */
    public void cancelDownload() {
        if (timer != null)
            timer.cancel();
        cancel(false);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            Log.d("download - remove", "" + notificationId);
        }
    }

    /**
     * Runs on the UI thread after a normal finish, where output null means success. Any exception
     * thrown inside is swallowed.
     */
    protected void finishDownload(String output) {

        try {
            timer.cancel();
            mWakeLock.release();
            String text = null;
            if (output != null) {
                text = ("Tải xuống lỗi .");
            } else {
                // Only a successful item leaves activeDownloads, and it sends the same empty
                // handler message the timer sends on progress changes.
                AppUtils.activeDownloads.remove(target);
                PlayerState.mainHandler.sendMessage(PlayerState.mainHandler.obtainMessage());
                text = ("Tải xuống thành công .");
                String extension = "mp3";
                // The MIME type for mp3 is looked up so the media scanner indexes the new file
                // with that type.
                String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                MediaScannerConnection.scanFile(MyApplication.getInstance(),
                        new String[]{filePath},
                        new String[]{fileType},
                        null
                );
            }

            notificationBuilder.setContentText(text);
            if (output == null) {
                // A maximum of 0 removes the progress bar from the finished notification; on
                // failure, the last progress value stays visible.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentInfo("100%");
            }
            notificationManager.notify(notificationId, notificationBuilder.build());


        } catch (Exception e) {

        }
    }

    /**
     * Stores the first published percentage, which reaches the notification only on the timer's
     * next tick, up to two seconds later.
     */
    protected void updateProgress(Integer... ps) {
        super.onProgressUpdate(ps);

        progress = ps[0];

    }

    /**
     * The read loop and the timer both poll this flag, so while paused the notification keeps its
     * last value.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }


    @Override
    protected void onPostExecute(Object output) {
        finishDownload((String) output);
    }

    @Override
    protected void onCancelled() {
        // Releases the wake lock taken in onPreExecute; the timer and the notification are handled
        // in cancelDownload, not here.
        mWakeLock.release();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Acquired without a timeout; released in finishDownload after a normal end, or in
        // onCancelled after a cancel.
        mWakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }
}
