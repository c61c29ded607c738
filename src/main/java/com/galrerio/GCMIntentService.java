/*
 * Receives GCM push messages and registration callbacks. It turns each message into a notification
 * and reports tokens and message receipts to a notification server over HTTP. fetchSenderId asks
 * the server for this package's sender ID, stores it in the static senderId and starts GCM
 * registration. The library then calls onRegistered, which stores the token in the static
 * registrationId and calls sendRegistrationToServer. That method posts the token and records it in
 * preferences under "sendRegId" once the server answers 200, so a later call with the same token
 * skips the request. All network work runs on freshly started threads, so callers never block on
 * it.
 */
package com.galrerio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.galrerio.activity.ActivityMain;
import com.galrerio.util.AppUtils;
import com.galrerio.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import plus.app.tgn.R;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Starts as "invalid" and is replaced only when fetchSenderId receives a non-empty body.
     */
    public static String senderId = "invalid";

    /**
     * Token from the latest onRegistered call. Null or empty makes sendRegistrationToServer return
     * without any request.
     */
    public static String registrationId = "";

	String appName = "The Gioi Nhac";
    
    
	/**
	 * The base class gets whatever senderId holds when the service instance is constructed. A
	 * value fetched later does not reach an existing instance.
	 */
	public GCMIntentService() {
		super(senderId);
	}


    /**
     * Fetches the sender ID on a new thread and registers with it. Any failure is printed and
     * leaves senderId unchanged.
     */
    public static void fetchSenderId(){

        Thread mThread = new Thread(){
            @Override
            public void run() {
                try {

                    // The package name in the query lets the server pick the sender ID for this
                    // app.
                    URL url = new URL("http://203.0.113.10:8080/notification/service/token/get?package=" + MyApplication.getInstance().getPackageName());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /*milliseconds*/);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    conn.connect();
                    int response = conn.getResponseCode();

                    String json= "";
                    // A non-200 status leaves json empty, so no registration follows.
                    if(response==HttpURLConnection.HTTP_OK){
                        BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        // Lines are joined without separators, so a multi-line body becomes one
                        // string.
                        while ((line=in.readLine())!=null){
                            json+=line;
                        }
                    }


                    // The whole body is used as the sender ID with no trimming or parsing.
                    if(!json.equals("")){
                        senderId = json;
                        // The outcome arrives later through onRegistered or onError, not here.
                        GCMRegistrar.register(MyApplication.getInstance(), senderId);
                    }


                } catch (Exception ez) {
                    ez.printStackTrace();
                }
            }

        };
        mThread.start();
    }

	/**
	 * Sends registrationId to the server at most once per distinct token. Every exception is
	 * swallowed, so a failure only means the token stays unsaved and the next call retries.
	 */
	public static void sendRegistrationToServer() {
        Thread mThread = new Thread(){
            @Override
            public void run() {
                String json= "";
               try{
            	   if(registrationId == null || registrationId.equals("")){
            		   Log.d("sendRegId","sended");
            		   
            		   return;
            	   }else{
            		   Log.d("sendRegId","regId:"+registrationId);
            		   Context context=MyApplication.getInstance();
            		   // Matching the last accepted token means the server already has it.
            		   boolean isSendRegSuccess = registrationId.equals(PrefsHelper.getString("sendRegId", context, ""));
            		   if(isSendRegSuccess){
            			   return;
            		   }

                        URL url = new URL("http://203.0.113.10:8080/notification/service/token/add");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000 /*milliseconds*/);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);

                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));

                        // Form body fields are token, platform, username, package and versionCode.
                        // getEncodedQuery yields the "a=b&c=d" string without a leading "?".
                        Uri.Builder builder = new Uri.Builder().
                                appendQueryParameter("token", registrationId).
                                appendQueryParameter("platform", "android").
                                appendQueryParameter("username", "TGN").
                                appendQueryParameter("package", context.getPackageName()).
                                appendQueryParameter("version", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                        String query = builder.build().getEncodedQuery();

                        // Writing through getOutputStream already opens the connection, so the
                        // later connect call has no further effect.
                        writer.write(query);
                        writer.flush();
                        writer.close();
                        conn.connect();
            			int response = conn.getResponseCode();
            			
            			// The token is saved only on 200, so any other status leaves it eligible
            			// for a resend.
            			if(response == HttpURLConnection.HTTP_OK){
            				BufferedReader in=new BufferedReader(
                                   new InputStreamReader(
                                   conn.getInputStream()));
                           String line;
                           while ((line=in.readLine())!=null){
                               json+=line;
            			 	}
                           PrefsHelper.putString("sendRegId", registrationId, context);
            			}
            			Log.d("sendRegId response ",json);
            			
            			
            	   }
               }catch (Exception e) {

               }
                
            }
        };
        mThread.start();
	    
	}

	/**
	 * Builds and posts a notification from the extras "message", "title" and "target", then
	 * reports the "id" extra as received.
	 */
	@Override
	protected void onMessage(final Context context, final Intent intent) {

		final String message = intent.getStringExtra("message");
		final String title = intent.getStringExtra("title");
        final String id = intent.getStringExtra("id");
		final String target = intent.getStringExtra("target");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.rsz_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true);
        Intent resultIntent = new Intent(this, ActivityMain.class);
        // Using target as the action makes intents with different targets distinct PendingIntents.
        // With the same target they share one, and FLAG_UPDATE_CURRENT refreshes its extras.
        resultIntent.setAction(target);
        resultIntent.putExtra("target", target);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities declared for ActivityMain, so Back from the opened screen
        // walks up that chain.
        stackBuilder.addParentStack(ActivityMain.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);

		// The post-increment gives each message its own ID, for example 5 then 6, so new
		// notifications never replace earlier ones.
		notificationManager.notify(AppUtils.notificationId++, mBuilder.build());

        sendReceivedAnalytics(id);
	}

    /**
     * Reports receipt with a fire-and-forget GET. The id goes into the URL without encoding, and a
     * null id becomes the text "null".
     */
    protected void sendReceivedAnalytics(final String id)
    {
        Thread mThread = new Thread(){
            @Override
            public void run() {
                try{

                    URL url = new URL("http://203.0.113.10:8080/notification/service/analytics/received?id=" + id);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /*milliseconds*/);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Reading the status forces the request to be sent. The body is ignored.
                    conn.getResponseCode();

                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        mThread.start();
    }

    /**
     * Errors are only logged, with no retry.
     */
    @Override
    protected void onError(Context context, String errorId) {
        Log.e("GCM:Service", "onError: errorId=" + errorId);
    }

       @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("GCM:Service", "onRegistered: registrationId=" + registrationId);
        // Writes the shared static token before sending, because sendRegistrationToServer reads it
        // from there.
        this.registrationId = registrationId;
        sendRegistrationToServer();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Unregistration only logs. The token saved in preferences stays.
        Log.i("GCM:Service", "onUnregistered: registrationId=" + registrationId);
    }
}
