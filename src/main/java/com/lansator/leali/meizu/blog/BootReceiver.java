/*
 * Keeps UpdateService in step with boot and network state. On boot it starts the service only if
 * mobile or Wi-Fi is connected. On a Wi-Fi or connectivity change it stops a running service when
 * neither network is connected; otherwise it starts the service, stopping it first if it is
 * already running so that it starts over. Both network states are read before the action is
 * checked, and any other action does nothing.
 */
package com.lansator.leali.meizu.blog;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        // Controlla se è stato avviato il dispositivo
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            // Connected means either network is in the CONNECTED state; a null NetworkInfo counts
            // as not connected.
            if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)){
                Intent i = new Intent(context, UpdateService.class);
                context.startService(i);
                Log.d("RECEIVER", "Boot completed. Device connected. Start Service.");
            }else{
                Log.d("RECEIVER", "Boot completed. Device disconnected. Don't Start Service.");
            }
        }

        if(intent.getAction().equals("android.net.wifi.STATE_CHANGE") || intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
            // This is the logical opposite of the boot check and is true only when neither network
            // is connected.
            if((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) && (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)){
                Log.d("RECEIVER", "Mobile device is not connected. Kill service");
                if(isServiceRunning(context)){
                    Intent i = new Intent(context, UpdateService.class);
                    context.stopService(i);
                }
            }else{
                Log.d("RECEIVER", "Mobile device is connected");
                Intent i = new Intent(context, UpdateService.class);
                if(isServiceRunning(context)) {
                    Log.d("RECEIVER", "Service restart");
                    // Stopping and then starting gives a running service a fresh start on the new
                    // connection.
                    context.stopService(i);
                    context.startService(i);
                }else{
                    context.startService(i);
                }
            }
        }
    }


    private boolean isServiceRunning(Context context){
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and each one is matched against
        // UpdateService by class name.
        for(ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)){
            if(UpdateService.class.getName().equals(info.service.getClassName())){
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
}
