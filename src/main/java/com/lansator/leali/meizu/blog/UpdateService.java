/*
 * Downloads a feed once an hour and notifies the user when the download's size changes.
 * onStartCommand calls startUpdate, which schedules a Timer whose task posts checkUpdates to the
 * Handler's thread. checkUpdates has Ion write the feed to feedPath and compares the file's length
 * with the length stored through Helpers. A different length posts a notification that opens
 * MainActivity. onCreate must set feedPath before any check runs, and onDestroy cancels the shared
 * timer.
 */
package com.lansator.leali.meizu.blog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lansator.leali.utils.Helpers;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class UpdateService extends Service {
	
	private String TAG = this.getClass().getName();

	private String URL = "http://feeds.example/SampleBlogFeed?format=xml";
	
	// Contains the path to the temporary rss file
	private String feedPath;
	
    private Handler handler;
    private TimerTask doAsynchronousTask;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
    	super.onCreate();
    	// Set here rather than in a field initializer because getFilesDir needs the Context, which
    	// the service has only once it is created.
    	feedPath = getFilesDir().getAbsolutePath()+"/feed_temp.xml";
    }

    @Override
    public void onDestroy()
    {
        // Stops the hourly schedule; without this the Timer thread would keep posting checks after
        // the service is gone.
        if(timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command restarts the schedule, so each start also triggers an immediate
        // check.
        startUpdate();
        return super.onStartCommand(intent, flags, startId);
    }
    
    
    public void checkUpdates() {
    	Ion.with(this)
        .load(URL)
        .write(new File(feedPath))
        .setCallback(new FutureCallback<File>() {
           @Override
           public void onCompleted(Exception e, File file) {
        	   // If file is null, file.length() throws, and the catch below logs the error and
        	   // skips this run until the next period.
        	   try {
        		   long newLenght = file.length();
        		   long lenghtSaved = new Helpers().getFeedSize(UpdateService.this);
        		   
        		   // A value of -1 from getFeedSize is treated as no saved size. Example: saved
        		   // 5120 and new 5300 notifies and stores 5300; saved -1 stores the size without
        		   // notifying; equal sizes do nothing. A changed feed that keeps the same length
        		   // goes unnoticed.
        		   if( (newLenght != lenghtSaved) && lenghtSaved != -1) {
        			   sendNotification();
        			   
        			   // We must update lenghtSaved
        			   new Helpers().saveFeedSize(UpdateService.this, file.length());
        		   } else if( lenghtSaved == -1 ) {
        			   // We save file.lenght for first time
        			   new Helpers().saveFeedSize(UpdateService.this, file.length());
        		   }
        		   
        	   } catch (Exception ex) {
        		   Log.d(TAG, "Exception while downloading file. Aborting...");
        	   }
           }
        });
    }
    
    /**
     * Each call cancels the earlier Timer and creates another.
     */
    public void startUpdate() {
    	
    	// The Handler binds to the calling thread's looper, so checkUpdates runs on that thread,
    	// not on the Timer's own thread.
    	handler = new Handler();
        
        if(timer != null) timer.cancel();
        timer = new Timer();
        doAsynchronousTask = new TimerTask()
        {
               @Override
               public void run()
               { 
                   // Run the check on the thread that created the handler
                   handler.post(new Runnable()
                   {
                       @Override
                       public void run()
                       {
                           checkUpdates();
                       }
                   });
               }
        };
        // A delay of 0 runs the first check at once, and the period is 60 minutes, which is
        // 3,600,000 ms.
        timer.schedule(doAsynchronousTask, 0, TimeUnit.MINUTES.toMillis(60));
    }
    
    private void sendNotification() {
	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this)
	    	    .setSmallIcon(R.drawable.rss_white)
	    	    .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
	    	    .setContentTitle(getResources().getString(R.string.app_name))
	    	    .setContentText(getResources().getString(R.string.notif_message));
	
	    // Creates an explicit intent for an Activity in your app
	    Intent resultIntent = new Intent(this, MainActivity.class);
	
	    PendingIntent resultPendingIntent =
	        PendingIntent.getActivity(
	        this,
	        0,
	        resultIntent,
	        PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(resultPendingIntent);
	    // A fixed id makes each new notice replace the previous one instead of stacking.
	    int mNotificationId = 562;
	    NotificationManager mNotifyMgr =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification notif = mBuilder.build();
	    // Overwrites the builder's flags so the notice closes when tapped and its sound repeats
	    // until the user responds.
	    notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
	
	    // Builds the notification and issues it.
	    mNotifyMgr.notify(mNotificationId, notif);

	}
    
    /**
     * Draws the drawable, stretched to the given size, onto a new ARGB_8888 bitmap at four bytes
     * per pixel, so a 64x64 result takes 16,384 bytes.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
	    Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(mutableBitmap);
	    drawable.setBounds(0, 0, widthPixels, heightPixels);
	    drawable.draw(canvas);

	    return mutableBitmap;
	}

}
